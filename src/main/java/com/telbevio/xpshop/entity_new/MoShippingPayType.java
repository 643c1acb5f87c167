/*
 * Read-only pairing of a payment-type id with its display name.
 */
package com.telbevio.xpshop.entity_new;

public class MoShippingPayType {
	private int payTypeId;
	private String payTypeName;
	public int getPayTypeId() {
		return payTypeId;
	}
	public String getPayTypeName() {
		return payTypeName;
	}
}
