/*
 * Builds a "Pmt.List" page request for time-limited discount products, with a page number and a
 * page size.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * @function: 限时折扣商品
 *
 */
public class LimitPmtProductRequest extends BaseRequest {
	private int pageNo;// 页码
	private int pageSize;// 每页最大条数

	public LimitPmtProductRequest(int pageNumber, int size) {
		super("Pmt.List");
		this.pageNo = pageNumber;
		this.pageSize = size;
	}
}
