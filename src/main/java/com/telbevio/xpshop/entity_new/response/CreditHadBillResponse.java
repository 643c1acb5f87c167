/*
 * A page count and a list of CreditHadBill entries, with the same field names as the two other
 * credit bill responses.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.CreditHadBill;

import java.util.List;

public class CreditHadBillResponse extends BaseResponse {

	private int pageCount;

	private List<CreditHadBill> arrayList;

	public int getPageCount() {
		return pageCount;
	}

	public List<CreditHadBill> getArrayList() {
		return arrayList;
	}

}
