/*
 * Carries user name, password, code and recommend value for "Member.register", each stored
 * unchanged from the constructor arguments.
 */
package com.telbevio.xpshop.entity_new.request;

public class RegisterRequest extends BaseRequest{
	private String username;
	private String password;
	private String code;
	private String recommend;
	public RegisterRequest(String username, String password, String code,
			String recommend) {
		super("Member.register");
		this.username = username;
		this.password = password;
		this.code = code;
		this.recommend = recommend;
	}
	
	
}
