/*
 * Plain holder for one transaction entry on a credit account: creation date, two reference
 * numbers, amounts received and spent, and account type, transaction type and description. Dates
 * and codes are strings and amounts are doubles; getters and setters pass values through without
 * checks or defaults.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 已入账单实体类
 */
public class CreditHavingBill {
    private String createDate;
    private String swiftNumber;
    private String tranNo;
    /**
     * Money in and money out are separate fields that each default to 0.0, so an entry usually
     * sets only one of them.
     */
    private double amountReceived;
    private double amountSpended;
    private String accountType;
    /**
     * The type and description are free strings; the class defines no fixed set of values.
     */
    private String tranType;
    private String tranDesc;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getSwiftNumber() {
        return swiftNumber;
    }

    public void setSwiftNumber(String swiftNumber) {
        this.swiftNumber = swiftNumber;
    }

    public String getTranNo() {
        return tranNo;
    }

    public void setTranNo(String tranNo) {
        this.tranNo = tranNo;
    }

    /**
     * Returns a raw double; formatting for display, such as two decimals, is left to the caller.
     */
    public double getAmountReceived() {
        return amountReceived;
    }

    public void setAmountReceived(double amountReceived) {
        this.amountReceived = amountReceived;
    }

    public double getAmountSpended() {
        return amountSpended;
    }

    public void setAmountSpended(double amountSpended) {
        this.amountSpended = amountSpended;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getTranDesc() {
        return tranDesc;
    }

    public void setTranDesc(String tranDesc) {
        this.tranDesc = tranDesc;
    }
}
