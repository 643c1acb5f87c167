/*
 * Carries a category id as a string plus page number and size for "Score.Product.List".
 */
package com.telbevio.xpshop.entity_new.request;

public class ScoreProductRequest extends BaseRequest {
	private String categoryId;
	private int pageNo;
	private int pageSize;
	public ScoreProductRequest(String categoryId, int pageNo, int pageSize) {
		super("Score.Product.List");
		this.categoryId = categoryId;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
