/*
 * Carries member id, paging and a month flag for "Order.list"; the field's default of 1 is always
 * replaced by the constructor argument.
 */
package com.telbevio.xpshop.entity_new.request;

public class OrderListRequest extends BaseRequest {
	private String memberId;
	private int pageSize;
	private int pageNo;
	// 是否仅获取当月订单1是当月，0是所有订单
	private int isMonth = 1;
	
	public OrderListRequest(String memberId, int pageSize, int pageNo, int isMonth) {
		super("Order.list");
		this.memberId = memberId;
		this.pageSize = pageSize;
		this.pageNo = pageNo;
		this.isMonth = isMonth;
	}
 
}
