/*
 * Wraps a user name for the "Member.getcode" operation.
 */
package com.telbevio.xpshop.entity_new.request;

public class RegisterCodeRequest extends BaseRequest{
	private String username;

	public RegisterCodeRequest(String username) {
		super("Member.getcode");
		this.username = username;
	}
}
