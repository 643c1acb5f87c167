/*
 * Wraps one CreditInfo; unlike most responses here, it has a setter, so the info can be replaced
 * after the object is built.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.CreditInfo;

public class GetCreditInfoResponse extends BaseResponse {

	private CreditInfo info;

	public CreditInfo getInfo() {
		return info;
	}

	public void setInfo(CreditInfo info) {
		this.info = info;
	}
	
}
