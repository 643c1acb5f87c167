/*
 * Carries one page of topic products and the total page count, both read-only.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.MoSimpleProduct;

import java.util.List;

public class TopicProductResponse extends BaseResponse{
	private List<MoSimpleProduct> productList;
	private int totalPage;
	public List<MoSimpleProduct> getProductList() {
		return productList;
	}
	
	public int getTotalPage() {
		return totalPage;
	}
}
