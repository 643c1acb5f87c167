/*
 * Carries user name, reset code and new password for "Member.resetpassword"; note the constructor
 * takes newPwd before code.
 */
package com.telbevio.xpshop.entity_new.request;

public class ResetPasswordRequest extends BaseRequest {
	private String userName;
	private String code;
	private String pwd;
	public ResetPasswordRequest(String userName, String newPwd,
			String code) {
		super("Member.resetpassword");
		this.userName = userName;
		this.code = code;
		this.pwd = newPwd;
	}	
	
}
