/*
 * Read-only entry for a referred member: a name, a creation date string and an amount as a double.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 我推荐的会员
 */
public class MyRecommend {
    private String name;
    private String createDate;
    private double amount;

    public String getName() {
        return name;
    }

    public String getCreateDate() {
        return createDate;
    }

    public double getAmount() {
        return amount;
    }
}
