/*
 * Wraps a UserInfo; its getter getUserInfo reads the field user.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.UserInfo;

/**
 * 用户信息
 *
 */
public class UserInfoResponse extends BaseResponse {
	private UserInfo user;

	public UserInfo getUserInfo() {
		return user;
	}
}
