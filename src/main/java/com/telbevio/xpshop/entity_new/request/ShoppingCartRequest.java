/*
 * Carries a user name (stored as memberNo), goods id and quantity for the "Add.Cart" operation.
 */
package com.telbevio.xpshop.entity_new.request;

public class ShoppingCartRequest extends BaseRequest {
	private String memberNo;
	private long goodsId;
	private int goodsNum;

	public ShoppingCartRequest(String userName, long goodsid, int num) {
		super("Add.Cart");
		memberNo = userName;
		this.goodsId = goodsid;
		this.goodsNum = num;
	}

}
