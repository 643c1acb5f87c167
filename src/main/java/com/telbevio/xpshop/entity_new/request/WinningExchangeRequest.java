/*
 * Carries member and winner ids, address and shipping ids and a pay password for
 * "Winning.Exchange", adding delivery and payment data to WinningExchangeInitRequest's two ids.
 */
package com.telbevio.xpshop.entity_new.request;

public class WinningExchangeRequest extends BaseRequest {
	private int memberId;
	private int winnerId;
	private int addressId;
	private int shippingId;
	private String payPassword;
	public WinningExchangeRequest(int memberId, int winnerId, int addressId,
			int shippingId, String payPassword) {
		super("Winning.Exchange");
		this.memberId = memberId;
		this.winnerId = winnerId;
		this.addressId = addressId;
		this.shippingId = shippingId;
		this.payPassword = payPassword;
	}
}
