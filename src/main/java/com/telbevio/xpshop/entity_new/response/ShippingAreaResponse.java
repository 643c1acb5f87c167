/*
 * Wraps a list of shipping areas in a BaseResponse, exposing it read-only.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.MoShippingArea;

import java.util.List;

public class ShippingAreaResponse extends BaseResponse {
	private List<MoShippingArea> shippingAreaList;

	public List<MoShippingArea> getShippingAreaList() {
		return shippingAreaList;
	}
}
