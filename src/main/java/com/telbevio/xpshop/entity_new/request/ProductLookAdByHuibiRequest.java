/*
 * Carries only a page number and page size for the "Product.LookAds" operation.
 */
package com.telbevio.xpshop.entity_new.request;

public class ProductLookAdByHuibiRequest extends BaseRequest {
	private int pageNo;
	private int pageSize;
	public ProductLookAdByHuibiRequest(int pageNo, int pageSize) {
		super("Product.LookAds");
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
