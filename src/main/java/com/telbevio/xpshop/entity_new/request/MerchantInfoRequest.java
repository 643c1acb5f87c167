/*
 * Holds only a merchant id and does not extend BaseRequest.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * @function: 商户信息
 *
 */
public class MerchantInfoRequest {

	private String merchantId;
	
	public MerchantInfoRequest(String merchantId) {
		this.merchantId = merchantId;
	}
}
