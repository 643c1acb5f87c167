/*
 * Wraps one order number for the "Order.detail" operation.
 */
package com.telbevio.xpshop.entity_new.request;

public class OrderDetailRequest extends BaseRequest {
	private String orderNum;
	public OrderDetailRequest(String orderNum) {
		super("Order.detail");
		this.orderNum = orderNum;
		
	}

}
