/*
 * Plain holder for one issued bill: billing month, this period's spending, instalment total,
 * amounts due and repaid, the previous balance, instalment flag and count, due dates and status.
 * Every amount and date is kept as a String, so any arithmetic or comparison needs parsing by the
 * caller, and only status and periods are ints. No getter supplies defaults, so unset strings read
 * as null and unset ints as 0. Unlike CouponsMember, this class is not Serializable.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 已出账单实体类
 */
public class CreditHadBill {
    /**
     * The id is a String, so ids from the source are kept as text, not parsed.
     */
    private String id;
    //账单月份
    private String biilMonth;
    //本期消费金额
    private String currentConsumeAmount;
    //分期账单
    private String currentTotalStaging;
    //本期应还金额
    private String currentShouldAmount;
    //本期已还金额
    private String currentBackAmount;
    //状态
    private int status;
    //是否分期
    private String isstaging;
    //分期期数
    private int periods;
    //每期还款日
    private String freeAmountDate;
    //全部还款日
    private String payOffDate;
    //上期应还
    private String previousBalanceAmount;

    /**
     * The instalment total and previous balance are text like the other amounts; "" or null here
     * is passed through unchanged.
     */
    public String getCurrentTotalStaging() {
        return currentTotalStaging;
    }

    public void setCurrentTotalStaging(String currentTotalStaging) {
        this.currentTotalStaging = currentTotalStaging;
    }

    public String getPreviousBalanceAmount() {
        return previousBalanceAmount;
    }

    public void setPreviousBalanceAmount(String previousBalanceAmount) {
        this.previousBalanceAmount = previousBalanceAmount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBiilMonth() {
        return biilMonth;
    }

    public void setBiilMonth(String biilMonth) {
        this.biilMonth = biilMonth;
    }

    public String getCurrentConsumeAmount() {
        return currentConsumeAmount;
    }

    public void setCurrentConsumeAmount(String currentConsumeAmount) {
        this.currentConsumeAmount = currentConsumeAmount;
    }

    public String getCurrentShouldAmount() {
        return currentShouldAmount;
    }

    public void setCurrentShouldAmount(String currentShouldAmount) {
        this.currentShouldAmount = currentShouldAmount;
    }

    public String getCurrentBackAmount() {
        return currentBackAmount;
    }

    public void setCurrentBackAmount(String currentBackAmount) {
        this.currentBackAmount = currentBackAmount;
    }

    /**
     * The class defines no status codes; 0 is returned when nothing was set.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The instalment flag is a String, not a boolean, so callers must compare its text.
     */
    public String getIsstaging() {
        return isstaging;
    }

    public void setIsstaging(String isstaging) {
        this.isstaging = isstaging;
    }

    /**
     * 0 when unset, which callers cannot tell apart from an explicit zero.
     */
    public int getPeriods() {
        return periods;
    }

    public void setPeriods(int periods) {
        this.periods = periods;
    }

    public String getFreeAmountDate() {
        return freeAmountDate;
    }

    public void setFreeAmountDate(String freeAmountDate) {
        this.freeAmountDate = freeAmountDate;
    }

    public String getPayOffDate() {
        return payOffDate;
    }

    public void setPayOffDate(String payOffDate) {
        this.payOffDate = payOffDate;
    }

}
