/*
 * Asks "Send.Code" for a code to a mobile number for a member; the SEND_TYPE constants supply type
 * values, but the constructor accepts any int unchecked.
 */
package com.telbevio.xpshop.entity_new.request;

public class SendCodeRequest extends BaseRequest {
	//发送验证码参数常量
	public static final int SEND_TYPE_SET_PAYPWD = 1000;//设置支付密码
	public static final int SEND_TYPE_UPDTE_MOBILE = 1001;//修改手机号
	public static final int SEND_TYPE_CHECK_BINDMOBILE = 1002;//校验绑定手机
	private String mobile;
	private int type;
	private long memberId;

	public SendCodeRequest(String mobile, int type, long memberId) {
		super("Send.Code");
		this.mobile = mobile;
		this.type = type;
		this.memberId = memberId;
	}
}
