/*
 * Serializable record of one coupon owned by a user: code, value, minimum amount, validity times,
 * the order it was used on, and status. The time getters return "" instead of null so callers can
 * display them directly, while the other getters return fields unchanged. Three string constants
 * name the expired, used and active states, and the numeric status field is kept separately; no
 * code in the class maps one to the other.
 */
package com.telbevio.xpshop.entity_new;

import java.io.Serializable;

public class CouponsMember implements Serializable {
    /**
     * 用户优惠券
     */

    //已过期
    public static String COUPON_OUT_TIME = "out";
    //已使用
    public static String COUPON_USED = "used";
    //未使用
    public static String COUPON_ACTIVE = "active";

    private String couponCode;
    private String addtime;
    private int status;
    private String orderno;
    private String sendreason;
    private int uid;
    private String usedtime;

    //是否已经使用
    public boolean isused;
    private String couponName;
    /**
     * couponValue and minMoney are doubles and default to 0.0 when the source gives no value.
     */
    private double couponValue;
    private String begintime;
    private String endtime;
    private double minMoney;
    private String remark;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getSendreason() {
        return sendreason;
    }

    public void setSendreason(String sendreason) {
        this.sendreason = sendreason;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    /**
     * A null add time becomes "", so setAddtime(null) followed by getAddtime() yields "" and not
     * null.
     */
    public String getAddtime() {
        return addtime==null?"":addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    /**
     * As with the add time, a missing used time reads as "", so an unused coupon shows a blank
     * field.
     */
    public String getUsedtime() {
        return usedtime==null?"":usedtime;
    }

    public void setUsedtime(String usedtime) {
        this.usedtime = usedtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getIsused() {
        return isused;
    }

    public void setIsused(boolean isused) {
        this.isused = isused;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public double getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(double couponValue) {
        this.couponValue = couponValue;
    }

    /**
     * The begin and end getters also turn null into "".
     */
    public String getBegintime() {
        return begintime==null?"":begintime;
    }

    public void setBegintime(String beginTime) {
        this.begintime = beginTime;
    }

    public String getEndtime() {
        return endtime==null?"":endtime;
    }

    public void setEndtime(String endTime) {
        this.endtime = endTime;
    }

    public double getMinMoney() {
        return minMoney;
    }

    public void setMinMoney(double minMoney) {
        this.minMoney = minMoney;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
