/*
 * Carries a member number, supplier id and list of Goods for "Order.init"; the list reference
 * itself is stored, not a copy.
 */
package com.telbevio.xpshop.entity_new.request;

import com.telbevio.xpshop.entity_new.Goods;

import java.util.List;

public class OrderInformationRequest extends BaseRequest {
	private String memberNo;
	private long supplierId;
	private List<Goods> Goods;
	public OrderInformationRequest(String memberNo, long supplierId,
			List<Goods> goods) {
		super("Order.init");
		this.memberNo = memberNo;
		this.supplierId = supplierId;
		Goods = goods;
	}
}
