/*
 * Carries keyword, category id, paging, sort type and direction, and a shop id for
 * "Product.search.keyword", all stored exactly as given without checks.
 */
package com.telbevio.xpshop.entity_new.request;

public class SearchProductRequest extends BaseRequest {
	private String keyword;
	private String categoryId;
	private int pageNo;
	private int pageSize;
	private int orderType;
	private int orderRule;//1表示正序，0表示逆序
	private long shopid;
	public SearchProductRequest(String keyword, String categoryId, int pageNo,
			int pageSize, int orderType, int orderRule, long shopid) {
		super("Product.search.keyword");
		this.keyword = keyword;
		this.categoryId = categoryId;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.orderType = orderType;
		this.orderRule = orderRule;
		this.shopid = shopid;
	}
	
}
