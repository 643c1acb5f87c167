/*
 * Read-only lucky-day free-order record. It holds an order number and two amounts, money and
 * huibi, both as doubles.
 */
package com.telbevio.xpshop.entity_new;

/**
 * 幸运日免单记录
 */
public class LuckDayFreeInfo {
    private String orderno;
    private double money;
    private double huibi;

    public String getOrderno() {
        return orderno;
    }

    public double getMoney() {
        return money;
    }

    public double getHuibi() {
        return huibi;
    }
}
