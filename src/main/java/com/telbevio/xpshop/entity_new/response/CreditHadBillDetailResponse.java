/*
 * One page of CreditHavingBill entries plus the page count; it shares that element type and its
 * field names with CreditHavingBillResponse.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.CreditHavingBill;

import java.util.List;

public class CreditHadBillDetailResponse extends BaseResponse {

	private int pageCount;

	private List<CreditHavingBill> arrayList;

	public int getPageCount() {
		return pageCount;
	}

	public List<CreditHavingBill> getArrayList() {
		return arrayList;
	}

}
