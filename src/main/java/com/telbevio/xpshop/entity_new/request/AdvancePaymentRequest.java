/*
 * Builds an "Order.payment" request with the member number, the pay password and whether advance
 * payment is used. The flag is kept as a boolean, not turned into 0/1.
 */
package com.telbevio.xpshop.entity_new.request;

/**
 * @function: 其他支付
 *
 */
public class AdvancePaymentRequest extends BaseRequest {
	private String memberNo;//会员编号	string
	private String payPassword;//支付密码
	private boolean isUseAdvPay;//是否使用预付款

	public AdvancePaymentRequest(String memberNo, String payPassword, boolean useAdvPay) {
		super("Order.payment");
		this.memberNo = memberNo;
		this.payPassword = payPassword;
		this.isUseAdvPay = useAdvPay;

	}
}
