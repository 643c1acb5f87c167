/*
 * Wraps an address id, passed as a string, for "Address.delete".
 */
package com.telbevio.xpshop.entity_new.request;

public class ShippingAddressDeleteRequest extends BaseRequest {
	private String addressId;

	public ShippingAddressDeleteRequest(String addressId) {
		super("Address.delete");
		this.addressId = addressId;
	}
}
