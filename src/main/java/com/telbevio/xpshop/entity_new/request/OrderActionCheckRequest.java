/*
 * Wraps one order number for the "OrderAction.Check" operation.
 */
package com.telbevio.xpshop.entity_new.request;

public class OrderActionCheckRequest extends BaseRequest {
	private String orderNo;
	public OrderActionCheckRequest(String orderNo) {
		super("OrderAction.Check");
		this.orderNo=orderNo;
	}

}
