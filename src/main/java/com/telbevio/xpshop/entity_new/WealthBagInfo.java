/*
 * Holds one year-end earnings entry: the date as a string, the amount and a remark. All three are
 * reached through plain getters and setters.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 年终盈利信息实体类
 *
 */

public class WealthBagInfo {

    // 盈利时间
    private String earningsDate;
    // 盈利金额
    private double amont = 0;
    private String remark;//备注

    public String getEarningsDate() {
        return earningsDate;
    }

    public void setEarningsDate(String earningsDate) {
        this.earningsDate = earningsDate;
    }

    /**
     * amont starts at 0, so an entry whose amount was never set reads 0.0.
     */
    public double getAmont() {
        return amont;
    }

    public void setAmont(double amont) {
        this.amont = amont;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
