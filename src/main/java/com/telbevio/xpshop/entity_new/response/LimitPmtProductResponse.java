/*
 * One page of PmtProduct entries with a page count that never reads below 1.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.PmtProduct;

import java.util.List;

public class LimitPmtProductResponse extends BaseResponse {

	private List<PmtProduct> pmtProducts;

	private int totalPage;
	
	public List<PmtProduct> getPmtProducts() {
		return pmtProducts;
	}

	/**
	 * Clamps to at least 1: a stored 0 or -3 reads as 1, while 5 stays 5.
	 */
	public int getTotalPage() {
		return totalPage >= 1 ? totalPage : 1;
	}

}
