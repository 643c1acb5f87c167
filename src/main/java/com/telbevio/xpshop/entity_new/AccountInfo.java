/*
 * Serializable bean for the user-center account figures: cash and huiCoin balances and pending
 * amounts, available credit, coupon, favorite and cart counts, and referral totals. Only
 * cashBalance and huiCoin can be changed through the class; every other field has a getter only.
 * Money amounts are doubles, so sums can carry binary rounding and should be formatted before
 * display.
 */
package com.telbevio.xpshop.entity_new;

import java.io.Serializable;

/**
 * 用户中心账户信息
 * status 0 = 账户正常；wealthBagPrice <= 0 时不出售财富包。
 */
public class AccountInfo implements Serializable {
    private int status;
    private double cashBalance;
    /**
     * Kept separate from cashBalance; adding the two is up to the caller.
     */
    private double waitCashBalance;
    private double huiCoin;
    private double waitHuiCoin;
    private double availableCreditLimit;
    private int couponNumber;
    private int favoriteNumber;
    private int cartNumber;
    private int introduceCount;
    private double directIntroBonus;
    /**
     * Running totals are doubles; values like 0.1 plus 0.2 print with extra digits unless
     * formatted.
     */
    private double sumReturnCash;
    private double sumReturnHuiBi;
    private double wealthBagPrice;
    private int effectiveWealthBag;

    public int getStatus() {
        return status;
    }

    public double getCashBalance() {
        return cashBalance;
    }

    public double getWaitCashBalance() {
        return waitCashBalance;
    }

    public double getHuiCoin() {
        return huiCoin;
    }

    public double getWaitHuiCoin() {
        return waitHuiCoin;
    }

    public double getAvailableCreditLimit() {
        return availableCreditLimit;
    }

    public int getCouponNumber() {
        return couponNumber;
    }

    public int getFavoriteNumber() {
        return favoriteNumber;
    }

    public int getCartNumber() {
        return cartNumber;
    }

    public int getIntroduceCount() {
        return introduceCount;
    }

    public double getDirectIntroBonus() {
        return directIntroBonus;
    }

    public double getSumReturnCash() {
        return sumReturnCash;
    }

    public double getSumReturnHuiBi() {
        return sumReturnHuiBi;
    }

    public double getWealthBagPrice() {
        return wealthBagPrice;
    }

    public int getEffectiveWealthBag() {
        return effectiveWealthBag;
    }

    /**
     * cashBalance and huiCoin are the only fields a caller can adjust without building a new
     * AccountInfo.
     */
    public void setCashBalance(double cashBalance) {
        this.cashBalance = cashBalance;
    }

    public void setHuiCoin(double huiCoin) {
        this.huiCoin = huiCoin;
    }
}
