/*
 * Requests "Member.Carts" for one member; the constructor stores the given user name as memberNo.
 */
package com.telbevio.xpshop.entity_new.request;

public class MyCartProductsRequest extends BaseRequest {
	private String memberNo;

	public MyCartProductsRequest(String userName) {
		super("Member.Carts");
		memberNo = userName;
	}
}
