/*
 * Carries user name and password for "Member.Info"; the userName argument fills the username
 * field.
 */
package com.telbevio.xpshop.entity_new.request;

public class UserInfoRequest extends BaseRequest {
	private String username;
	private String password;

	public UserInfoRequest(String userName, String password) {
		super("Member.Info");
		this.username = userName;
		this.password = password;
	}

}
