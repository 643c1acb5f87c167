/*
 * Carries a member id and winner id for the "Winning.Exchange.Init" operation.
 */
package com.telbevio.xpshop.entity_new.request;

public class WinningExchangeInitRequest extends BaseRequest {
	private int memberId;
	private int winnerId;
	public WinningExchangeInitRequest(int memberId, int winnerId) {
		super("Winning.Exchange.Init");
		this.memberId = memberId;
		this.winnerId = winnerId;
	}
	
}
