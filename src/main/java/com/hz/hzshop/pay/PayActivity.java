/*
 * An Android screen that pays an offline-merchant order (passed in the intent as "O2O_Order") by
 * splitting it between the user's coin balance (huibi), account balance, and one external channel:
 * Alipay, WeChat, UnionPay or offline. onCreate validates the order and starts
 * UserAccountInfoRequestTask; its result goes through showAccountInfo into showPayinfo, which
 * recomputes the shared amount fields every time a checkbox changes. The pay button runs
 * checkPayType, then openPay. Account payment goes through a password dialog and
 * OrderAccountPayTask, which re-enters checkPayType for any remainder. External channels end in
 * OrderPayResultTask or mHandler, and on success the order is handed to AddEvaluateActivity.
 */
package com.hz.hzshop.pay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.hz.o2o.AddEvaluateActivity;
import com.hz.o2o.OffLinePayActivity;
import com.telbevio.xpshop.alipay.ResultChecker;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.AccountInfo;
import com.telbevio.xpshop.entity_new.O2OOrderInfo;
import com.telbevio.xpshop.entity_new.request.UserCenterRequest;
import com.telbevio.xpshop.entity_new.response.DataResponse;
import com.telbevio.xpshop.entity_new.response.UserCenterResponse;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.DataInterface;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;

import java.text.DecimalFormat;

public class PayActivity extends AbstractAsyncActivity implements
		View.OnClickListener {
	/**
	 * Nothing here sets this true; it is only read in onResume and cleared in checkOrderPayStatus,
	 * so each true value triggers one WeChat confirmation.
	 */
	public static boolean isWXPayOk = false;

	private Button btn_ok; // 确认支付按钮

	private CheckedTextView alipayCheck, wxpayCheck, unionpayCheck,
			offlinepayCheck;
	private CheckBox chb_huib_pay, chb_balance_pay;
	private TextView tv_orderNo, tv_price, tv_noDiscountDesc, tv_huibi,
			tv_huibi_pay, tv_balance, tv_balance_pay, tv_pay_money,
			tv_pay_return;

	private double totalPrice = 0.00; // 订单总价
	private double noDisCount = 0.00; // 不享受折扣金额
	private double disCount = 1.0; // 商家折扣
	private String orderNo;// 订单编号
	private String orderDes = ""; // 订单描述
	private String title = ""; // 支付标题
	private O2OOrderInfo orderInfo; // 订单信息
	private AccountInfo accountInfo;// 账户余额等信息
	/**
	 * Filled by OrderPrepayRequest and read later as the trade number when confirming a WeChat or
	 * UnionPay payment, so it must be set before either confirmation runs.
	 */
	private String prepayId;
	private PayManager payManager = null;
	private InputMethodManager imm;

	/**
	 * Pay-type codes shared by openPay, the prepay and confirm tasks, and mHandler, whose Alipay
	 * result messages also use WX_PAY as their what value.
	 */
	private final int WX_PAY = 1000;
	private final int AIL_PAY = 1001;
	private final int UNION_PAY = 1002;
	private final int OFFLINE_PAY = 1003;
	private final int ACCOUNT_PAY = 1004;

	private DecimalFormat decimalFormat = new DecimalFormat("#0.00");// 货币格式化
	/**
	 * These four are overwritten by every showPayinfo call and then read by checkPayType, openPay,
	 * the password dialog and the result handlers, so they are only meaningful after the account
	 * info has loaded.
	 */
	private double payBalance = 0.00;// 预付款支付金额
	private double payHuibi = 0.00; // 贡币支付金额
	private double thPayBalance = 0.00;// 剩余待支付金额
	private double returnHuibi = 0.00; // 返贡币

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_activity_layout);
		payManager = new PayManager(this);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_noDiscountDesc = (TextView) findViewById(R.id.tv_noDiscountDesc);
		tv_huibi = (TextView) findViewById(R.id.tv_huibi);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_huibi_pay = (TextView) findViewById(R.id.tv_huibi_pay);
		tv_balance_pay = (TextView) findViewById(R.id.tv_balance_pay);
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		tv_pay_return = (TextView) findViewById(R.id.tv_pay_return);

		// 获取订单信息
		orderInfo = (O2OOrderInfo) getIntent().getSerializableExtra(
				"O2O_Order");
		// Each failed check shows a toast and finishes before any view listener is attached, so
		// the rest of the class can assume orderInfo and orderNo are present.
		if (orderInfo == null) {
			Toast.makeText(this, "订单信息错误,请确认订单信息！", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			orderNo = orderInfo.getOrderNo();
			totalPrice = orderInfo.getTotalPrice();
			noDisCount = orderInfo.getNoDiscountMoney();
			disCount = orderInfo.getDiscount();

			title = "支付（购嗨嗨）商家" + orderInfo.getMerchantName() + "消费订单";
			orderDes = "支付（购嗨嗨）商家" + orderInfo.getMerchantName() + "线下消费金额";
			if (orderNo == null || orderNo.isEmpty() || title == null
					|| orderDes == null) {
				Toast.makeText(this, "订单号错误！无法进行支付，请确认订单信息！",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// Exact double comparison: only an order whose total is exactly zero is treated as
				// already paid.
				if (totalPrice == 0.00) {
					Toast.makeText(this, "订单号无支付金额，请确认是否已支付完！",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					if (title == null || orderDes == null) {
						Toast.makeText(this, "订单描述信息错误！无法进行支付，请确认！",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						tv_orderNo.setText(orderNo);
						tv_price.setText("￥"
								+ decimalFormat.format(Double
										.valueOf(totalPrice)));
						tv_noDiscountDesc.setText("￥"
								+ decimalFormat.format(Double
										.valueOf(noDisCount)));

						btn_ok = (Button) findViewById(R.id.but_pay);
						btn_ok.setOnClickListener(this);

						alipayCheck = (CheckedTextView) findViewById(R.id.ctv_alixpay);
						alipayCheck.setOnClickListener(this);
						wxpayCheck = (CheckedTextView) findViewById(R.id.ctv_wxpay);
						wxpayCheck.setOnClickListener(this);
						unionpayCheck = (CheckedTextView) findViewById(R.id.ctv_unionpay);
						unionpayCheck.setOnClickListener(this);
						offlinepayCheck = (CheckedTextView) findViewById(R.id.ctv_offlinepay);
						offlinepayCheck.setOnClickListener(this);

						chb_huib_pay = (CheckBox) findViewById(R.id.chb_huib_pay);
						chb_balance_pay = (CheckBox) findViewById(R.id.chb_balance_pay);
						// Both listeners reuse the accountInfo field; if it has not loaded yet,
						// showPayinfo works with zero coins and zero balance.
						chb_huib_pay
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										showPayinfo(accountInfo);
									}
								});
						chb_balance_pay
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										showPayinfo(accountInfo);
									}
								});
						// The amounts panel is first filled when this task returns; until then the
						// shared amount fields keep their defaults.
						new UserAccountInfoRequestTask().execute();
					}
				}
			}
		}
	}

	/**
	 * 显示支付
	 */
	private void showPayinfo(AccountInfo accountInfo2) {
		// With no account info, both available amounts stay zero, so neither coins nor balance can
		// cover anything.
		double balance = 0.00;
		double huibi = 0.00;
		if (accountInfo2 != null) {
			balance = accountInfo2.getCashBalance();
			huibi = accountInfo2.getHuiCoin();
		}
		tv_huibi.setText(decimalFormat.format(Double.valueOf(huibi)) + "个");
		tv_balance
				.setText("￥" + decimalFormat.format(Double.valueOf(balance)));
		// Re-reads the order on each call, so amounts already paid and recorded by
		// OrderAccountPayTask are reflected in the new split.
		orderNo = orderInfo.getOrderNo();
		totalPrice = orderInfo.getTotalPrice(); // 订单总额
		noDisCount = orderInfo.getNoDiscountMoney(); // 不享受折扣的金额
		disCount = orderInfo.getDiscount(); // 商家折扣
		tv_orderNo.setText(orderNo);
		tv_price.setText("￥" + decimalFormat.format(Double.valueOf(totalPrice)));
		tv_noDiscountDesc.setText("(其中不享受折扣金额："
				+ decimalFormat.format(Double.valueOf(noDisCount)) + "元)");

		double yBalance = orderInfo.getAdvanceMoney(); // 预付款金额
		double yHuibi = orderInfo.getHuibi(); // 已支付贡币

		// A source that has already paid part of the order is disabled, so coins and balance can
		// each be used once per order.
		chb_huib_pay.setEnabled(yHuibi > 0 ? false : true);
		chb_balance_pay.setEnabled(yBalance > 0 ? false : true);

		// Coins may cover only the merchant discount on the discountable part. Example: total 100,
		// non-discount 20, discount 0.9 gives 80 - 72 = 8 coins at most, and maxUse = 92.
		double maxHuibi = totalPrice - noDisCount - (totalPrice - noDisCount)
				* disCount; // 最大可用贡币 = 订单总额-不享受折扣金额-（订单总额-不享受折扣金额）*商家折扣
		double maxUse = totalPrice - maxHuibi; // 可用余额

		double pBalance = maxUse - yBalance; // 本次可支付余额
		double pHuibi = maxHuibi - yHuibi; // 本次可支付贡币

		thPayBalance = totalPrice - yHuibi - yBalance; // 剩余支付金额
		returnHuibi = totalPrice - yHuibi; // 返贡币数量

		// Example continued, with nothing prepaid, 5 coins owned and coins checked: pHuibi = 5,
		// pBalance = 100 - 5 = 95, and returnHuibi = 95. With coins unchecked, pBalance = 100 and
		// no coins are deducted.
		if (chb_huib_pay.isChecked()) {
			pHuibi = pHuibi > huibi ? huibi : pHuibi;
			payHuibi = pHuibi;
			pBalance = totalPrice - yBalance - yHuibi - pHuibi;
			returnHuibi = totalPrice - yHuibi - pHuibi;
			thPayBalance = pBalance;
		} else {
			payHuibi = 0.00;
			pBalance = totalPrice - yBalance - yHuibi;
			pHuibi = pHuibi > huibi ? huibi : pHuibi;
		}

		// Caps the balance share at what the account holds. With balance 50 and the balance box
		// checked, payBalance = 50.
		pBalance = pBalance > balance ? balance : pBalance;
		if (chb_balance_pay.isChecked()) {
			payBalance = pBalance;
		} else {
			payBalance = 0.00;
		}

		// Final remainder for the external channel. In the example, 100 - 0 - 0 - 50 - 5 = 45,
		// which is the amount Alipay is later asked for.
		thPayBalance = totalPrice - yHuibi - yBalance - payBalance - payHuibi;

		tv_huibi_pay.setText(decimalFormat.format(pHuibi));
		tv_balance_pay.setText(decimalFormat.format(pBalance));
		tv_pay_money
				.setText("￥" + decimalFormat.format(Double.valueOf(thPayBalance)));

		tv_pay_return.setText("(本次可返惠币" + decimalFormat.format(returnHuibi)
				+ ")");
	}

	/**
	 * 获取账户信息
	 */
	private class UserAccountInfoRequestTask extends
			AsyncTask<Void, Void, UserCenterResponse> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在加载账户信息..");
		}

		@Override
		protected UserCenterResponse doInBackground(Void... params) {
			RestUtil rest = new RestUtil();

			// Authenticates with the stored login name and password on each load.
			UserCenterRequest request = new UserCenterRequest(
					LoginManage.getName(), LoginManage.getPassword());
			return rest.post(request, UserCenterResponse.class);
		}

		@Override
		protected void onPostExecute(UserCenterResponse result) {
			// showAccountInfo may finish the activity, so the progress dialog is dismissed after
			// it returns.
			showAccountInfo(result);
			dismissProgressDialog();
		}
	}

	/**
	 * 显示本次交易信息
	 * 
	 * @param result
	 */
	private void showAccountInfo(UserCenterResponse result) {
		String mesString = "";
		// Only state 0 with a non-null account whose status is 0 continues to showPayinfo. State 3
		// logs out and opens LoginActivity, and every other outcome, including a null response,
		// toasts and finishes.
		if (result != null) {
			mesString = "更新账户信息错误，无法完成支付！";
			accountInfo = result.getUserCenter(); // 账户信息对象
			if (accountInfo != null && result.getState() == 0) {
				if (accountInfo.getStatus() == 0) {
					showPayinfo(accountInfo);
					return;
				} else {
					mesString = "账户被冻结，无法完成支付！";
				}
			} else {
				if (result.getState() == 3) {
					mesString = "您的密码已更改请重新登录！";
					Toast.makeText(this, mesString, Toast.LENGTH_SHORT).show();
					LoginManage.logout();

					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					finish();
					return;
				}
			}
		} else {
			mesString = getString(R.string.net_error);
		}
		Toast.makeText(this, mesString, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Confirms a WeChat payment when the screen comes back to the front with the flag set.
		if (isWXPayOk) {
			checkOrderPayStatus();
		}
	}

	/**
	 * 检测支付方式
	 */
	private void checkPayType() {
		boolean huiboPay = chb_huib_pay.isChecked();
		boolean balancePay = chb_balance_pay.isChecked();
		boolean alipayPay = alipayCheck.isChecked();
		boolean wxpayPay = wxpayCheck.isChecked();
		boolean unionPay = unionpayCheck.isChecked();
		boolean offlinePay = offlinepayCheck.isChecked();

		// Coin or balance payment always runs before the external channel. If money is still left
		// and no channel is chosen, the user is told to pick one. Otherwise the account payment
		// starts, and OrderAccountPayTask calls back here for the rest.
		if (huiboPay || balancePay) { // 贡币或账户余额支付
			if (thPayBalance > 0 && !alipayPay && !wxpayPay && !unionPay
					&& !offlinePay) {
				Toast.makeText(this, "您还有部分金额未选择支付方式，请选择支付方式！",
						Toast.LENGTH_SHORT).show();
			} else {
				openPay(ACCOUNT_PAY);
			}
		} else {
			if (alipayPay) { // 支付宝支付
				openPay(AIL_PAY);
			} else if (wxpayPay) { // 微信支付
				openPay(WX_PAY);
			} else if (unionPay) { // 银联支付
				openPay(UNION_PAY);
			} else if (offlinePay) { // 线下支付
				openPay(OFFLINE_PAY);
			} else {
				Toast.makeText(this, "请选择支付方式！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 打开支付
	 */
	private void openPay(int payType) {
		if (AIL_PAY == payType) { // 支付宝支付
			// Alipay takes the current remainder directly and reports back through mHandler.
			payManager.AliPay(orderNo, thPayBalance, title, orderDes, mHandler);
		} else if (WX_PAY == payType || UNION_PAY == payType) { // 微信支付，银联支付
			// WeChat and UnionPay first need a prepay number from the server, fetched in
			// OrderPrepayRequest.
			new OrderPrepayRequest(payType).execute();
		} else if (OFFLINE_PAY == payType) { // 线下支付
			Intent intent = new Intent(PayActivity.this, OffLinePayActivity.class);
			intent.putExtra("O2O_Order", orderInfo);
			// The result comes back in onActivityResult under OFFLINE_COED.
			startActivityForResult(intent, OFFLINE_COED);
		} else if (ACCOUNT_PAY == payType) { // 余额支付
			confirmPayPassword();
		}
	}

	/**
	 * 输入支付密码
	 */
	private void confirmPayPassword() {
		// 支付密码输入框
		final EditText et_ = new EditText(this);
		// The password field is created for each dialog, and its window token is used to hide the
		// keyboard afterwards.
		et_.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		et_.setSingleLine(true);
		et_.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

		AlertDialogEx dialog = new AlertDialogEx(this);
		dialog.setContentView(et_);
		dialog.setTitle("请输入支付密码");
		dialog.setCancelButton("取消", new AlertDialogEx.OnClickListener() {
			@Override
			public void onClick(AlertDialogEx dialog, int button) {
				imm.hideSoftInputFromWindow(et_.getWindowToken(), 0);
			}
		}).show();
		dialog.setConfirmButton("确定", new AlertDialogEx.OnClickListener() {
			@Override
			public void onClick(AlertDialogEx dialog, int button) {
				String pwd = et_.getText().toString();
				// An empty password only shows a toast; no request is sent.
				if (pwd == null || pwd.length() == 0) {
					Toast.makeText(PayActivity.this, "请输入支付密码!",
							Toast.LENGTH_SHORT).show();
				} else {
					// An unchecked box sends 0, even though showPayinfo has already zeroed the
					// matching amount.
					new OrderAccountPayTask(orderNo, chb_balance_pay.isChecked() ? payBalance : 0, chb_huib_pay.isChecked() ? payHuibi : 0, pwd)
							.execute();
				}
				imm.hideSoftInputFromWindow(et_.getWindowToken(), 0);
			}
		});
	}

	/**
	 * 设置支付方式
	 */
	private void selectPayType(int rid) {
		// Behaves like a radio group that can be cleared: the tapped option toggles and the others
		// are unchecked, so at most one external channel is selected.
		switch (rid) {
		case R.id.ctv_alixpay:
			alipayCheck.toggle();
			wxpayCheck.setChecked(false);
			unionpayCheck.setChecked(false);
			offlinepayCheck.setChecked(false);
			break;
		case R.id.ctv_wxpay:
			alipayCheck.setChecked(false);
			wxpayCheck.toggle();
			unionpayCheck.setChecked(false);
			offlinepayCheck.setChecked(false);
			break;
		case R.id.ctv_unionpay:
			alipayCheck.setChecked(false);
			wxpayCheck.setChecked(false);
			unionpayCheck.toggle();
			offlinepayCheck.setChecked(false);
			break;
		case R.id.ctv_offlinepay:
			alipayCheck.setChecked(false);
			wxpayCheck.setChecked(false);
			unionpayCheck.setChecked(false);
			offlinepayCheck.toggle();
			break;
		}
	}

	/**
	 * 线下支付回调
	 */
	private final int OFFLINE_COED = 10001;

	/**
	 * 按钮点击事件信息
	 */
	@Override
	public void onClick(View v) {
		// Channel taps only change the selection; payment starts only from the pay button.
		switch (v.getId()) {
		case R.id.ctv_alixpay:
		case R.id.ctv_unionpay:
		case R.id.ctv_wxpay:
		case R.id.ctv_offlinepay:
			selectPayType(v.getId());
			break;
		case R.id.but_pay:
			checkPayType();
			break;
		}
	}

	/**
	 * 检查支付状态
	 */
	private void checkOrderPayStatus() {
		// Cleared before the task starts, so a later onResume does not confirm again.
		isWXPayOk = false;
		new OrderPayResultTask(orderNo, prepayId, WX_PAY).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful offline payment passes RESULT_OK to this screen's caller and closes it. Any
		// other result is handed to PayManager as a possible UnionPay result.
		if (requestCode == OFFLINE_COED && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (payManager != null) {
			int payResult = payManager.UnionPayActivityResult(requestCode,
					resultCode, data);
			// Only a return value of 1003 from PayManager triggers server confirmation of the
			// UnionPay payment, using the stored prepayId.
			if (payResult == 1003) {
				new OrderPayResultTask(orderNo, prepayId, UNION_PAY)
						.execute();
			}
		}
	}

	/**
	 * 获取订单流水号
	 */
	private class OrderPrepayRequest extends
			AsyncTask<Void, Void, DataResponse<String>> {
		int payType = 0;

		public OrderPrepayRequest(int payType) {
			this.payType = payType;
		}

		@Override
		protected DataResponse<String> doInBackground(Void... arg0) {
			DataResponse<String> respon = null;
			// The channel codes 3 and 2 here match those used in OrderPayResultTask. Any other
			// payType leaves the response null, which onPostExecute reports as a request failure.
			if (payType == WX_PAY) {
				respon = DataInterface.GetOrderPrepay(orderNo, 3);
			} else if (payType == UNION_PAY) {
				respon = DataInterface.GetOrderPrepay(orderNo, 2);
			}
			return respon;
		}

		@Override
		protected void onPostExecute(DataResponse<String> result) {
			dismissProgressDialog();
			AlertDialogEx tDialog = new AlertDialogEx(PayActivity.this);
			tDialog.setTitle("支付提示");
			tDialog.setConfirmButton("确定", null);
			if (result != null) {
				// A non-zero status shows the server's message. Success with an empty number is
				// treated as an order that may already be paid.
				if (result.getStatus() != 0) { // 请求流水号失败
					tDialog.show(result.getErrorMsg());
				} else { // 请求流水号成功
					String prepayNo = result.getData();
					if (!TextUtils.isEmpty(prepayNo)) {
						// Stored before the SDK call so that the later confirmation can send it as
						// the trade number.
						prepayId = prepayNo;
						if (payType == WX_PAY) { // 微信支付
							payManager.WXPay(prepayId);
						} else if (payType == UNION_PAY) { // 银联支付
							payManager.UnionPay(prepayId);
						}
					} else {
						tDialog.show("支付流水号错误，请确认是否已支付过订单！");
					}
				}
			} else { // 请求流水号失败
				tDialog.show("请求支付失败！");
			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在请求支付..");
		}
	}

	/**
	 * 确认订单支付结果
	 */
	public class OrderPayResultTask extends
			AsyncTask<Void, Void, DataResponse<String>> {
		private String orderId;
		private String tradeNo;
		private int payType = 0;

		public OrderPayResultTask(String orderId, String tradeNo, int payType) {
			this.orderId = orderId;
			this.tradeNo = tradeNo;
			this.payType = payType;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在确认订单支付结果..");
		}

		@Override
		protected DataResponse<String> doInBackground(Void... params) {
			DataResponse<String> respon = null;
			// Uses the same channel codes as OrderPrepayRequest: 2 for UnionPay and 3 for WeChat.
			if (payType == UNION_PAY) {
				respon = DataInterface.ConfirmOrderPayInfo(orderId, tradeNo,
						2);
			} else if (payType == WX_PAY) {
				respon = DataInterface.ConfirmOrderPayInfo(orderId, tradeNo,
						3);
			}
			return respon;
		}

		@Override
		protected void onPostExecute(DataResponse<String> result) {

			dismissProgressDialog();
			AlertDialogEx builder = new AlertDialogEx(PayActivity.this);
			builder.setTitle("支付提示");

			// On success the external remainder is recorded as the order's online money before the
			// order is passed to the evaluation screen.
			if (result != null && result.getStatus() == 0) {
				setResult(RESULT_OK);
				orderInfo.setOnLineMoney(thPayBalance);
				Intent toIntent = new Intent(PayActivity.this,
						AddEvaluateActivity.class);
				toIntent.putExtra("O2O_Order", orderInfo);
				startActivity(toIntent);
				finish();
			} else {
				if (result != null) {
					builder.setMessage("订单已支付，但确认订单支付状态失败["
							+ result.getStatus()
							+ "]，请勿重复支付，如订单有异常请联系客服！");
				} else {
					builder.setMessage("确认订单支付状态失败，请勿重复支付，如订单有异常请联系客服！");
				}
				// Even after a failed confirmation, the screen returns RESULT_OK and closes, so
				// the caller treats the order as changed.
				builder.setCancelButton("确定",
						new AlertDialogEx.OnClickListener() {
							@Override
							public void onClick(AlertDialogEx dialog, int button) {
								setResult(RESULT_OK);
								finish();
							}
						});
				builder.show();
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages with what equal to WX_PAY are handled, and msg.obj is parsed as an
			// Alipay result string.
			if (msg.what == WX_PAY) { // 支付宝支付结果
				ResultChecker result = new ResultChecker((String) msg.obj);

				AlertDialogEx tDialog = new AlertDialogEx(PayActivity.this);
				tDialog.setTitle("支付提示");
				
				// Both the "9000" status and ResultChecker.isPayOk must hold. Otherwise the result
				// text is shown, or a generic error if it is empty.
				if (result.getResultStatus().equals("9000") && result.isPayOk()) {
					setResult(RESULT_OK);
					orderInfo.setOnLineMoney(thPayBalance);
					setResult(RESULT_OK);
					Intent toIntent = new Intent(PayActivity.this,
							AddEvaluateActivity.class);
					toIntent.putExtra("O2O_Order", orderInfo);
					startActivity(toIntent);
					finish();
					return;
				}
				String msgString = result.getResult();
				if (TextUtils.isEmpty(msgString)) {
					msgString = "支付失败，未知错误！";
				}
				tDialog.setMessage(msgString);
				tDialog.setConfirmButton("确定", null);
				tDialog.show();
			}
		}
	};

	/**
	 * 支付请求
	 */
	public class OrderAccountPayTask extends
			AsyncTask<Void, Void, DataResponse<String>> {

		private String orderId;
		private double balance;
		private double huibi;
		private String payPwd;

		public OrderAccountPayTask(String orderId,
				double balance, double huibi, String pwd) {
			this.orderId = orderId;
			this.balance = balance;
			this.huibi = huibi;
			// The password is hashed through MD5Util here, so only the hash is stored in the task
			// and sent.
			this.payPwd = MD5Util.MD5(pwd);
		}

		@Override
		protected void onPreExecute() {
			// 显示进度转轮
			showProgressDialog("正在支付订单..");
		}

		@Override
		protected DataResponse<String> doInBackground(Void... params) {
			// The user id comes from LoginManage, not from the order.
			return DataInterface.BalancePayOrder(orderId,
					LoginManage.getId(), balance, huibi, payPwd);
		}

		@Override
		protected void onPostExecute(DataResponse<String> result) {
			dismissProgressDialog();
			AlertDialogEx builder = new AlertDialogEx(PayActivity.this);
			builder.setTitle("支付提示");
			// On success, the paid amounts are added to the order, the boxes are cleared, and the
			// same amounts are taken off the cached account, so the showPayinfo call below shows
			// what is still payable.
			if (result != null && result.getStatus() == 0) {
				orderInfo.setHuibi(orderInfo.getHuibi()+huibi);
				orderInfo.setAdvanceMoney(orderInfo.getAdvanceMoney()+balance);
				
				chb_huib_pay.setChecked(false);
				chb_balance_pay.setChecked(false);
				if (accountInfo != null) {
					accountInfo.setCashBalance(accountInfo.getCashBalance() - balance);
					accountInfo.setHuiCoin(accountInfo.getHuiCoin() - huibi);
				}
				showPayinfo(accountInfo);
				
				// Totals are compared as two-decimal strings rather than doubles. For example,
				// 99.999999 and 100.0 both format to "100.00", so rounding drift still counts as
				// fully paid.
				double payTotal = orderInfo.getAdvanceMoney() + orderInfo.getHuibi() + orderInfo.getOnLineMoney() + orderInfo.getOfflineMoney();
				if (decimalFormat.format(payTotal).equals(
						decimalFormat.format(orderInfo.getTotalPrice()))) {
					orderInfo.setOrderStatues(3);
					setResult(RESULT_OK);
					Intent toIntent = new Intent(PayActivity.this,
							AddEvaluateActivity.class);
					toIntent.putExtra("O2O_Order", orderInfo);
					startActivity(toIntent);
					finish();
				} else {
					// With both boxes now cleared, checkPayType skips the account branch and opens
					// the chosen external channel for the remainder, or asks the user to choose
					// one.
					checkPayType();
				}
			} else {
				if (result != null) {
					builder.setMessage("订单支付失败,"
							+ result.getErrorMsg());
					builder.setCancelButton("确定", null);
					builder.show();
				} else {
					builder.setMessage("订单已支付失败！");
					builder.setCancelButton("确定", null);
					builder.show();
				}
			}
		}
	}
}
