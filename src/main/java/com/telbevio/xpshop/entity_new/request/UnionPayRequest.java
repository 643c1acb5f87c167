/*
 * Request carrying one order number, with the method name Order.UnionPay passed to the BaseRequest
 * constructor.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * 获取银联支付流水号（TN）请求
 */
public class UnionPayRequest extends BaseRequest {
	private String orderNo;

	public UnionPayRequest(String orderNo) {
		super("Order.UnionPay");
		this.orderNo = orderNo;
	}
}
