/*
 * Gathers what "Order.add" needs: member credentials, address id, shipping and payment type ids,
 * score and credit amounts, and a buy flag.
 */
package com.telbevio.xpshop.entity_new.request;

public class OrderRequest extends BaseRequest {

	private String memberNo;
	private String password;
	private int shippingAddressId;
	private int shipTypeId;
	private int payTypeId;
	private double payScore;
	private double payCredit;
	private int isBuyHuib;

	public OrderRequest(String memberNo, String password,
			int shippingAddressId, int shipTypeId, int payTypeId,
			double payScore, double payCredit, boolean isBuyHuib) {
		super("Order.add");
		this.memberNo = memberNo;
		this.password = password;
		this.shippingAddressId = shippingAddressId;
		this.shipTypeId = shipTypeId;
		this.payTypeId = payTypeId;
		this.payScore = payScore;
		this.payCredit = payCredit;
		// The boolean is stored as an int, so true becomes 1 and false becomes 0.
		this.isBuyHuib = isBuyHuib?1:0;
	}

}
