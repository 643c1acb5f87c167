/*
 * Wraps one order number for the "Order.WuLiu" operation.
 */
package com.telbevio.xpshop.entity_new.request;

public class OrderShipperRequest extends BaseRequest {
	private String orderNo;
	public OrderShipperRequest(String orderNo) {
		super("Order.WuLiu");
		this.orderNo = orderNo;
	}
}
