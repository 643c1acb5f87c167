/*
 * Carries paging, a tag number and a category id string for "Index.AdProduct.List", stored as
 * given.
 */
package com.telbevio.xpshop.entity_new.request;

public class TagProductRequest extends BaseRequest {
	private int pageNo;
	private int pageSize;
	private int tag;
	private String categoryId;
	public TagProductRequest(int pageNo, int pageSize, int tag, String categoryId) {
		super("Index.AdProduct.List");
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.tag = tag;
		this.categoryId = categoryId;
	}
}
