/*
 * Builds a "Check.Code" request that verifies a mobile code. type selects one of the purposes
 * listed on the field and is stored without a range check.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * 校验绑定手机请求
 *
 */
public class CheckMobileCodeRequest extends BaseRequest {
	private String mobile;// 手机号
	private String code;// 验证码
	private int type; //类型：0绑定手机号，1验证手机号：2短信登陆
	private long userId;// 当前用户ID

	public CheckMobileCodeRequest(String mobile, String code, long memberId,int type) {
		super("Check.Code");
		this.mobile = mobile;
		this.code = code;
		this.userId = memberId;
		this.type = type;

	}
}
