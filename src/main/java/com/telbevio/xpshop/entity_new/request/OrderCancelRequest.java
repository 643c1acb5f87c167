/*
 * Carries an order number, member number and password for "Order.Cancel"; the orderNum argument is
 * stored as orderNo.
 */
package com.telbevio.xpshop.entity_new.request;

public class OrderCancelRequest extends BaseRequest {
	
	private String orderNo;
	private String memberNo;
	private String password;
	public OrderCancelRequest(String orderNum, String memberNo, String password) {
		super("Order.Cancel");
		this.orderNo=orderNum;
		this.memberNo=memberNo;
		this.password=password;
	}	
}
