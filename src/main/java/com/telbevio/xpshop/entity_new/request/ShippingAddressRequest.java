/*
 * Carries member number and password for the "Address.list" operation.
 */
package com.telbevio.xpshop.entity_new.request;

public class ShippingAddressRequest extends BaseRequest {
	private String memberNo;
	private String password;
	public ShippingAddressRequest(String memberNo, String password) {
		super("Address.list");
		this.memberNo=memberNo;
		this.password=password;
	}	
}
