/*
 * Holds the old and new password with the user id for the "Member.modifypassword" operation, each
 * stored as passed.
 */
package com.telbevio.xpshop.entity_new.request;

public class ModifyPasswordRequest extends BaseRequest {
	private String oldPassword;
	private String newPassword;
	private int userId;
	public ModifyPasswordRequest(String oldPassword, String newPassword,
			int userId) {
		super("Member.modifypassword");
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.userId = userId;
	}
	
}
