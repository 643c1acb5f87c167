/*
 * Read-only coupon data, with the coupon value and the minimum amount held as BigDecimal.
 */
package com.telbevio.xpshop.entity_new;

import java.math.BigDecimal;

/**优惠券*/
public class MoShppingCoupon {

	/**
	 * These fields have package access, so other classes in this package can assign them directly.
	 */
	int couponId;
	String couponName;
	BigDecimal couponValue;
	BigDecimal couponMinMoney;

	public int getCouponId() {
		return couponId;
	}
	public String getCouponName() {
		return couponName;
	}
	public BigDecimal getCouponValue() {
		return couponValue;
	}
	public BigDecimal getCouponMinMoney() {
		return couponMinMoney;
	}

}
