/*
 * Holds a merchant id and a page number; it does not extend BaseRequest.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * @function: 获取商户相册
 *
 */
public class MerchantPhotoRequest {

	private String merchantId;
	private int page;
	
	public MerchantPhotoRequest(String merchantId,int page) {
		this.merchantId = merchantId;
		this.page = page;
	}
}
