/*
 * Wraps the account info shown in the user center, read-only.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.AccountInfo;

/**
 * 用户中心返回
 *
 */
public class UserCenterResponse extends BaseResponse {
	private AccountInfo userCenter;

	public AccountInfo getUserCenter() {
		return userCenter;
	}
}
