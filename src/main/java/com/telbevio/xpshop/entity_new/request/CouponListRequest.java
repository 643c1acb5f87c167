/*
 * Builds a "Coupon.List" page request; the constructor always replaces the 1 and 10 defaults with
 * its arguments.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * @function: 获取代金券列表Request
 *
 */
public class CouponListRequest extends BaseRequest {
	private int pageNo = 1;// 页码 从1开始
	private int pageSize = 10;// 每页最大条数

	public CouponListRequest(int pageNumber, int size) {
		super("Coupon.List");
		this.pageNo = pageNumber;
		this.pageSize = size;

	}
}
