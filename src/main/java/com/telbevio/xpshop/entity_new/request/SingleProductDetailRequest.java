/*
 * Carries a product number and member id for the "Product.detail" operation.
 */
package com.telbevio.xpshop.entity_new.request;

public class SingleProductDetailRequest extends BaseRequest {
	private String productNo;
	private long memberId;
	public SingleProductDetailRequest(String productNo, long memberId) {
		super("Product.detail");
		this.productNo = productNo;
		this.memberId = memberId;
	}

}
