/*
 * Holds the order TN string for a UnionPay payment in a BaseResponse.
 */
package com.telbevio.xpshop.entity_new.response;

/**
 * 银联支付宝码
 *
 */
public class UnionPayResponse extends BaseResponse {
	private String orderTN;

	public String getorderTN() {
		return orderTN;
	}

	public void setorderTN(String msg) {
		this.orderTN = msg;
	}
}
