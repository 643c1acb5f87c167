/*
 * Builds an "Update.BindMobile" request with the new mobile number, its verification code and the
 * user, whose id comes from the memberId argument.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * @function: 更换绑定手机请求
 *
 */
public class ChangBindMobileRequest extends BaseRequest {
	private String mobile;// 手机号
	private String code;// 验证码
	private long userId;// 当前用户ID

	public ChangBindMobileRequest(String mobile, String code, long memberId) {
		super("Update.BindMobile");
		this.mobile = mobile;
		this.code = code;
		this.userId = memberId;

	}
}
