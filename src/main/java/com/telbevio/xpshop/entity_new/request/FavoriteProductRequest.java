/*
 * Builds a "Favorite.Product.List" page request for a member's favourites, with page numbers
 * starting at 1.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * @function: 获取收藏请求
 *
 */
public class FavoriteProductRequest extends BaseRequest {
	private int memberId;
	private int pageNo;// 页码 从1开始
	private int pageSize;// 每页最大条数

	public FavoriteProductRequest(int memberId,int pageNumber, int size){
		super("Favorite.Product.List");
		this.memberId = memberId;
		this.pageNo = pageNumber;
		this.pageSize = size;
	}
}
