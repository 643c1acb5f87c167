/*
 * Wraps a product number for the "Product.depict" operation.
 */
package com.telbevio.xpshop.entity_new.request;

public class SingleProductDepictRequest extends BaseRequest {
	private String productNo;
	public SingleProductDepictRequest(String productNo) {
		super("Product.depict");
		this.productNo = productNo;
	}
}
