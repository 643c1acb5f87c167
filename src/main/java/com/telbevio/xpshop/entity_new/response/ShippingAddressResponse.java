/*
 * Wraps a list of shipping addresses in a BaseResponse; the list has only a getter.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.MoShippingAddress;

import java.util.List;

public class ShippingAddressResponse extends BaseResponse {
	private List<MoShippingAddress> shippingAddressList;

	public List<MoShippingAddress> getShippingAddressList() {
		return shippingAddressList;
	}

}
