/*
 * Holds the app's fixed server addresses, the payment environment mode and the order-status names.
 * getOrderStatus turns a numeric status id into its label by indexing that array.
 */
package com.telbevio.xpshop;

public class AppConstant {

	
	
	//常量
	public  final static String ALIPAY_CALLURL="http://api.shop.example/notify_url.aspx";

	public final static String HOST = "http://api.shop.example/AppServer.ashx";
	public final static String MERCHANT_HOST = "http://api.shop.example/MerchantService.asmx";
	/**
	 * 嗨币夺宝二维码地址
	 */
	public final static String QR_WX_URL = "http://m.mall.example/GetWeichatQrcode.aspx?mid=";
	/**
	 * 嗨币夺宝在线抽奖地址
	 */
	public final static String LOTTERY_URL = "http://m.mall.example/vshop_DrawDetail.aspx";
	/**
	 * Format string with two %s slots, filled in order with the user name and then the password.
	 * The ReturnUrl value is left empty for the caller to append.
	 */
	public final static String LOTTERY_LOGIN_URL = "http://m.mall.example/vshop_Login.aspx?action=UserNoLogin&txtName=%s&txtPassword=%s&ReturnUrl=";
	/**
	 * 推荐有奖地址
	 */
	public final static String RECOMMEND_URL = "http://m.mall.example/RecomShare.aspx?mid=";
	public static final String UPLOAD_URL = "http://api.shop.example/UploadHandler.ashx";
	/**
	 * 线下商家二维码地址详情
	 */
	public static final String O2O_Share_Merchant = "http://m.mall.example/O2O_Detail.aspx?mercId=%s&from=1";
	/**
	 * 嗨币购物的自动上架请求地址
	 */
	public static final String PRODUCT_AD_HUIBI_URL = "http://www.shop.example/Template/xpshop_currents/AshxHandle/ProductHandler.ashx?ajax=1&act=AddSupplierAd&productId=%s&memberId=%s&resouce=2&Consume=%s&Mac=%s";

	/**
	 * 银联支付环境
	 */
	public  final static String UnionPay_ServerMode="00";

	/**
	 * 订单状态的集合
	 */
	private static String[] orderStatus = new String[] { "未付款", "部分付款 ", "已付款",
			"已确认", "配货中", "部分发货", "已发货", "已签收", "等待退款", "已退款", "交易取消","交易失败", "交易完成" };

	
	/**
	 * 根据状态id找出状态
	 * @param statusid 订单状态id
	 * @return 状态名称，超出范围时为"未知状态"
	 */
	public static String getOrderStatus(int statusid) {
		// The id indexes orderStatus directly: 0 gives 未付款 and 12 gives 交易完成. Negative ids, and
		// ids of 13 or more, return 未知状态 instead of throwing.
		if (statusid >= 0 && statusid < orderStatus.length) {
			return orderStatus[statusid];
		} else {
			return "未知状态";
		}
	}
	
}
