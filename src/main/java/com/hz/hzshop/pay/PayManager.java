package com.hz.hzshop.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hz.hzshop.widget.AlertDialogEx;
import com.hz.hzshop.wxapi.WXShare;
import com.telbevio.xpshop.AppConstant;
import com.telbevio.xpshop.alipay.AlixPayUtility;
import com.telbevio.xpshop.util.MD5Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

/**
 * 在线支付：支付宝、微信支付、银联支付
 */
public class PayManager {
	// AliPay 发给 handler 的消息号，PayActivity 按 1000 取支付宝支付结果
	private static final int ALIPAY_RESULT = 1000;
	// 银联支付控件返回结果的请求码
	private static final int UNIONPAY_REQUEST = 10;
	/**
	 * UnionPayActivityResult 的返回值，支付成功(1003)时 PayActivity 向服务器确认支付结果
	 */
	public static final int UNIONPAY_NONE = 0;
	public static final int UNIONPAY_SUCCESS = 1003;
	public static final int UNIONPAY_FAIL = 1004;
	public static final int UNIONPAY_CANCEL = 1005;

	// 微信支付商户号与API密钥，由微信支付分配
	private static final String WX_PARTNER_ID = "YOUR_WX_PARTNER_ID";
	private static final String WX_API_KEY = "YOUR_WX_API_KEY";

	private PayActivity mActivity;
	private IWXAPI wxApi;

	public PayManager(PayActivity activity) {
		mActivity = activity;
		wxApi = WXAPIFactory.createWXAPI(activity, WXShare.APP_ID, true);
		wxApi.registerApp(WXShare.APP_ID);
	}

	/**
	 * 支付宝支付，支付宝返回的结果字符串作为 msg.obj 发给 handler
	 */
	public void AliPay(String orderNo, double amount, String subject, String body, final Handler handler) {
		DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
		final String orderInfo = AlixPayUtility.getParamString(orderNo, df.format(amount), subject, body);
		// PayTask.pay 在支付完成前不返回，所以在后台线程调用
		new Thread() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(mActivity);
				String result = alipay.pay(orderInfo);
				Message msg = new Message();
				msg.what = ALIPAY_RESULT;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 微信支付，prepayId 为服务器向微信预下单得到的预支付交易会话标识。
	 * 支付成功时由微信回调的 wxapi 界面置 PayActivity.isWXPayOk，PayActivity 回到前台时确认支付结果
	 */
	public void WXPay(String prepayId) {
		PayReq req = new PayReq();
		req.appId = WXShare.APP_ID;
		req.partnerId = WX_PARTNER_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = MD5Util.MD5(String.valueOf(new Random().nextInt(10000)));
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// 签名：参数按名称排序拼接，末尾加API密钥，MD5 后转大写
		String signStr = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + WX_API_KEY;
		req.sign = MD5Util.MD5(signStr).toUpperCase();
		if (!wxApi.sendReq(req)) {
			Toast.makeText(mActivity, "无法打开微信支付，请确认已安装微信！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 银联支付，tn 为银联交易流水号，结果由 UnionPayActivityResult 取
	 */
	public void UnionPay(String tn) {
		UPPayAssistEx.startPayByJAR(mActivity, com.unionpay.uppay.PayActivity.class, null, null, tn,
				AppConstant.UnionPay_ServerMode);
	}

	/**
	 * 取银联支付控件返回的结果(pay_result: success、fail、cancel)，失败或取消时提示
	 * 
	 * @return UNIONPAY_SUCCESS、UNIONPAY_FAIL、UNIONPAY_CANCEL，不是银联的结果时为 UNIONPAY_NONE
	 */
	public int UnionPayActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != UNIONPAY_REQUEST || data == null) {
			return UNIONPAY_NONE;
		}
		String result = data.getStringExtra("pay_result");
		if ("success".equalsIgnoreCase(result)) {
			return UNIONPAY_SUCCESS;
		}
		AlertDialogEx tDialog = new AlertDialogEx(mActivity);
		tDialog.setTitle("支付提示");
		tDialog.setConfirmButton("确定", null);
		if ("fail".equalsIgnoreCase(result)) {
			tDialog.show("支付失败！");
			return UNIONPAY_FAIL;
		}
		tDialog.show("您已取消使用银联支付订单！");
		return UNIONPAY_CANCEL;
	}
}
