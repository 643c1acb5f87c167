/*
 * Carries user name, email and id for "Email.Verification"; the memberId argument is stored in the
 * userId field.
 */
package com.telbevio.xpshop.entity_new.request;

public class SendEmailVerificationRequest extends BaseRequest {
	private String userName;
	private String email;
	private long userId;

	public SendEmailVerificationRequest(String userName, String email,
			long memberId) {
		super("Email.Verification");
		this.userName = userName;
		this.email = email;
		this.userId = memberId;
	}

}
