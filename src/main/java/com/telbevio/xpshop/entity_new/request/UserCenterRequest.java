/*
 * Carries member number and password for the "User.Center" operation.
 */
package com.telbevio.xpshop.entity_new.request;

public class UserCenterRequest extends BaseRequest {
	private String memberNo;
	private String password;

	
	public UserCenterRequest(String memberNo, String password) {
		super("User.Center");
		this.memberNo = memberNo;
		this.password = password;
	}


}
