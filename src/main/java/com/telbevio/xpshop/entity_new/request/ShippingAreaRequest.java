/*
 * Wraps a parent area id string for "Address.childarea".
 */
package com.telbevio.xpshop.entity_new.request;

public class ShippingAreaRequest extends BaseRequest {
	private String parentId;

	public ShippingAreaRequest(String parentId) {
		super("Address.childarea");
		this.parentId = parentId;

	}
}
