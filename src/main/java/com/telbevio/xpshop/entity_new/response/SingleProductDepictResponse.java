/*
 * Holds one product's description text in a BaseResponse.
 */
package com.telbevio.xpshop.entity_new.response;

public class SingleProductDepictResponse extends BaseResponse {
	private String productDepict;

	public String getProductDepict() {
		return productDepict;
	}
}
