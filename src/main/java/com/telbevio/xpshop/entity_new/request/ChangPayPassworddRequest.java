/*
 * Builds an "Update.PayPassword" request from the mobile number, the verification code, the user
 * id and the new pay password. The new password is the last constructor argument, not the third,
 * so argument order differs from field order.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * @function: 更换支付密码
 *
 */
public class ChangPayPassworddRequest extends BaseRequest {
	private String mobile;// 手机号
	private String code;// 验证码
	private String payPassword;// 支付密码
	private long userId;// 当前用户ID

	public ChangPayPassworddRequest(String mobile, String code, long memberId,String payPassword) {
		super("Update.PayPassword");
		this.mobile = mobile;
		this.code = code;
		this.userId = memberId;
		this.payPassword=payPassword;

	}
}
