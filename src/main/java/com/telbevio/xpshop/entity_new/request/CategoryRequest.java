/*
 * Builds a "Product.search.type" request for the given parent category id.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * @function: 商品分类和品牌请求
 *
 */
public class CategoryRequest extends BaseRequest {

	private String parentCategoryId; // 父分类id

	public CategoryRequest(String parentId) {
		super("Product.search.type");
		this.parentCategoryId = parentId;
	}
}
