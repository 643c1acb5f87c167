/*
 * Holds search results as a product page, the categories shown alongside it, and counts of pages
 * and products; fields are only read here, never assigned.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.MoCategory;
import com.telbevio.xpshop.entity_new.MoSimpleProduct;

import java.util.List;

public class SearchProductResponse extends BaseResponse{
	private List<MoCategory> categoryList;
	private List<MoSimpleProduct> productList;
	private int totalPage;
	/**
	 * Counts products across all pages, unlike totalPage, which counts pages.
	 */
	private int totalProduct;
	public List<MoCategory> getCategoryList() {
		return categoryList;
	}
	public List<MoSimpleProduct> getProductList() {
		return productList;
	}
	public int getTotalPage() {
		return totalPage;
	}
	public int getTotalProduct() {
		return totalProduct;
	}
	

}
