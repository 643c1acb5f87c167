/*
 * Read-only commission record that identifies who earned it, when, and for which businessId. The
 * rebate is split into a cash part and a HuiBi part, both doubles, so a total needs both getters.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 会员佣金记录，createDate 格式 yyyy-MM-dd HH:mm:ss
 */
public class MemberBrokerage {
    private String username;
    private String createDate;
    private String businessId;
    private double rebateAmtCash;
    private double rebateAmtHuiBi;

    public String getUsername() {
        return username;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getBusinessId() {
        return businessId;
    }

    public double getRebateAmtCash() {
        return rebateAmtCash;
    }

    public double getRebateAmtHuiBi() {
        return rebateAmtHuiBi;
    }
}
