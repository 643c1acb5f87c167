/*
 * Builds the order string passed to Alipay's PayTask.pay. It is a series of key="value" pairs
 * joined by &. The pairs hold the partner and seller constants, the caller's order fields, and
 * fixed service, payment type, charset and timeout settings.
 */
package com.telbevio.xpshop.alipay;

import com.telbevio.xpshop.AppConstant;

/**
 * 支付宝订单信息
 */
public class AlixPayUtility {
	// 商户PID与收款支付宝账号，由支付宝签约时分配
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	public static final String SELLER = "YOUR_ALIPAY_SELLER";

	/**
	 * 创建订单信息，交给 PayTask.pay
	 * 
	 * @param orderNo 商户订单号
	 * @param price 金额，两位小数，如 "12.50"
	 * @param subject 商品名称
	 * @param body 商品详情
	 */
	public static String getParamString(String orderNo, String price, String subject, String body) {
		StringBuilder sb = new StringBuilder();
		// 签约合作者身份ID
		sb.append("partner=\"").append(PARTNER).append("\"");
		// 签约卖家支付宝账号
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		// 商户网站唯一订单号
		sb.append("&out_trade_no=\"").append(orderNo).append("\"");
		// Arguments are inserted as given, with no escaping, so their text becomes part of the
		// quoted pairs exactly as passed.
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		// price is appended as text, so it must already be in the two-decimal form shown in the
		// parameter note; no rounding happens here.
		sb.append("&total_fee=\"").append(price).append("\"");
		// 服务器异步通知页面路径
		sb.append("&notify_url=\"").append(AppConstant.ALIPAY_CALLURL).append("\"");
		// 服务接口名称，固定值
		sb.append("&service=\"mobile.securitypay.pay\"");
		// 支付类型，固定值：商品购买
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		// 未付款交易的超时时间
		sb.append("&it_b_pay=\"30m\"");
		// Each pair after the first starts with &, so the result never begins or ends with a
		// separator.
		return sb.toString();
	}
}
