/*
 * Carries a product number and paging for "ProductReview.List"; the No argument becomes productNo.
 */
package com.telbevio.xpshop.entity_new.request;

public class ProductReviewRequest extends BaseRequest {
	private int pageNo;
	private int size;
	private String productNo;
	public ProductReviewRequest(String No, int pageNo, int size) {
		super("ProductReview.List");
		this.productNo = No;
		this.pageNo = pageNo;
		this.size = size;
	}
}
