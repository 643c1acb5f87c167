/*
 * Builds a "Freight" request from a city id and the order's goods total. The total is kept as a
 * BigDecimal, so it is never converted to a binary floating-point value.
 */
package com.telbevio.xpshop.entity_new.request;

import java.math.BigDecimal;

/**
 * @function: 获取运费
 *
 */

public class FreightRequest extends BaseRequest {
	private String cityId;//城市ID
	private BigDecimal orderPrice;//订单商品总金额:BigDecimal


	public FreightRequest(String cityId,  BigDecimal orderPrice) {
		super("Freight");
		this.cityId = cityId;
		this.orderPrice = orderPrice;
	}
}
