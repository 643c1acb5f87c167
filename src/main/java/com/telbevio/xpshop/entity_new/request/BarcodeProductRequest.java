/*
 * Builds a "Product.barcode" request; the constructor's productId argument is stored in the
 * productNo field.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * @function: 条形码搜索商品Request
 *
 */

public class BarcodeProductRequest extends BaseRequest {
	private String productNo;// string 商品

	public BarcodeProductRequest(String productId) {
		super("Product.barcode");
		this.productNo = productId;
	}
}
