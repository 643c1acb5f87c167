/*
 * Carries a user id, page number and page size for the "Member.Recommends" operation, stored
 * exactly as passed.
 */
package com.telbevio.xpshop.entity_new.request;

public class MyRecommendRequest extends BaseRequest {
	private long userId;
	private int pageNo;
	private int pageSize;
	public MyRecommendRequest(long userId, int pageNo, int pageSize) {
		super("Member.Recommends");
		this.userId = userId;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}	
}
