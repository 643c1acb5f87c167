/*
 * Holds a list of MoShippingType options with both a getter and a setter; OrderInformationResponse
 * carries a list of the same type.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.MoShippingType;

import java.util.List;

public class OrderAreaShiptypeResponse extends BaseResponse{
	
	private List<MoShippingType> shippingTypeList;

	public List<MoShippingType> getShippingTypeList() {
		return shippingTypeList;
	}

	public void setShippingTypeList(List<MoShippingType> shippingTypeList) {
		this.shippingTypeList = shippingTypeList;
	}
	
}
