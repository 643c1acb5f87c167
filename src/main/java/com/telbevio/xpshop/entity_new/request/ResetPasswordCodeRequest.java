/*
 * Wraps a user name for the "Member.GetResetCode" operation.
 */
package com.telbevio.xpshop.entity_new.request;

public class ResetPasswordCodeRequest extends BaseRequest {
	private String userName;
	public ResetPasswordCodeRequest(String userName) {
		super("Member.GetResetCode");
		this.userName = userName;
	}
}
