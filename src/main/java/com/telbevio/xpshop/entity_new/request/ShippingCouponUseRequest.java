/*
 * Carries coupon id and code, supplier id, and member id and number for "Order.coupon.use"; its
 * fields have package access rather than private.
 */
package com.telbevio.xpshop.entity_new.request;

public class ShippingCouponUseRequest extends BaseRequest {
	long couponId;
	long supplierId;
	long memberId;
	String couponCode;
	String memberNo;

	public ShippingCouponUseRequest(long couponId, long supplierId,
			long memberId, String couponCode, String memberNo) {
		super("Order.coupon.use");
		this.couponId = couponId;
		this.supplierId = supplierId;
		this.memberId = memberId;
		this.couponCode = couponCode;
		this.memberNo = memberNo;
	}

}
