/*
 * Carries one page of products plus a category list and the total page count, on top of what
 * BaseResponse holds; no setter or constructor here assigns these fields.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.MoCategory;
import com.telbevio.xpshop.entity_new.MoSimpleProduct;

import java.util.List;

public class ScoreProductResponse extends BaseResponse{
	private List<MoCategory> categoryList;
	private List<MoSimpleProduct> productList;
	private int totalPage;
	public List<MoCategory> getCategoryList() {
		return categoryList;
	}
	public List<MoSimpleProduct> getProductList() {
		return productList;
	}
	public int getTotalPage() {
		return totalPage;
	}
}
