/*
 * Carries an order number, member number and numeric member id (field merberid) for the
 * "Order.received" operation.
 */
package com.telbevio.xpshop.entity_new.request;

public class OrderReceivedRequest extends BaseRequest {
	private String orderNo;
	private String memberNo;
	private int merberid;
	public OrderReceivedRequest(String orderNum, String memberNo, int merberid) {
		super("Order.received");
		this.orderNo=orderNum;
		this.memberNo=memberNo;
		this.merberid=merberid;
	}	
}
