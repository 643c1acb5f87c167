/*
 * Holds a merchant id and a page number. It does not extend BaseRequest, so it has no apiCode,
 * postTime or sign.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * @function: 商户评论
 *
 */
public class MerchantEvaluateRequest {

	private String merchantId;
	private int page;
	
	public MerchantEvaluateRequest(String merchantId,int page) {
		this.merchantId = merchantId;
		this.page = page;
	}
}
