/*
 * Carries a user id and address id for "Address.SetDefault"; the addressId argument fills
 * shippingAddressId.
 */
package com.telbevio.xpshop.entity_new.request;

public class SetDefaultAddressRequest extends BaseRequest {
	private long userId;
	private long shippingAddressId;
	public SetDefaultAddressRequest(long userId, long addressId) {
		super("Address.SetDefault");
		this.userId =userId;
		this.shippingAddressId = addressId;
	}
	
}
