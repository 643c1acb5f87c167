/*
 * Wraps a single shop id for the "Shop.Index" operation.
 */
package com.telbevio.xpshop.entity_new.request;

public class ShopIndexRequest extends BaseRequest {
	private long shopid;
	public ShopIndexRequest(long shopid) {
		super("Shop.Index");
		this.shopid = shopid;
	}

}
