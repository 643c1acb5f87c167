/*
 * Field for field the same as CreditHadBillDetailResponse: an int page count and a list of
 * CreditHavingBill entries, with getters only.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.CreditHavingBill;

import java.util.List;

public class CreditHavingBillResponse extends BaseResponse {

	private int pageCount;

	private List<CreditHavingBill> arrayList;

	public int getPageCount() {
		return pageCount;
	}

	public List<CreditHavingBill> getArrayList() {
		return arrayList;
	}

}
