/*
 * Takes the order number, amount, title and description from the launching Intent, shows them, and
 * lets the user pick one of two mutually exclusive payment methods before confirming. For Alipay,
 * the order string is built and PayTask.pay runs on a background thread, and its result comes back
 * through mHandler on the UI thread. For UnionPay, PayRequest first fetches a transaction number
 * from the server, then UnionPay(tn) starts the plugin, whose result arrives in onActivityResult.
 * Each successful payment sets RESULT_OK and runs CheckOrderActionTask, which either offers a
 * promotional activity page or shows a plain success dialog.
 */
package com.telbevio.xpshop.mall;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hz.hzshop.Activity.GohihiWebActivity;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.telbevio.xpshop.alipay.AlixPayUtility;
import com.telbevio.xpshop.alipay.ResultChecker;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.request.OrderActionCheckRequest;
import com.telbevio.xpshop.entity_new.request.UnionPayRequest;
import com.telbevio.xpshop.entity_new.response.OrderActionCheckResponse;
import com.telbevio.xpshop.entity_new.response.UnionPayResponse;
import com.telbevio.xpshop.util.DebugLog;
import com.telbevio.xpshop.util.RestUtil;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 确认支付界面
 */
public class ConfirmPayActivity extends AbstractAsyncActivity implements View.OnClickListener{
	private TextView tv_orderNo;
	private TextView tv_price;
	private Button btn_ok;
	private CheckedTextView alixpayCheck;
	private CheckedTextView unionpayCheck;
	private String orderNo;
	private double totalPrice = 0;
	private String orderDes = "";	
	private String title = "";

	private final int ALIX_PAY = 0;
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and can show dialogs and start tasks. msg.what is never checked, so every message is
	 * handled as an Alipay result string.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 处理支付宝返回的支付结果
			ResultChecker result = new ResultChecker((String) msg.obj);
			// Only the status "9000" counts as success; any other status falls to the dialog
			// branch, which shows the checker's result text, or a generic failure message when
			// that text is empty.
			if (result != null && result.getResultStatus().equals("9000")) {
				// The success result is set before the follow-up check, so the caller sees
				// RESULT_OK even if the user leaves while that check runs.
				setResult(RESULT_OK);
				// 查询活动列表
				new CheckOrderActionTask().execute();
			} else {
				String msgString = result.getResult();
				if (TextUtils.isEmpty(msgString)) {
					msgString = "支付失败，未知错误！";
				}
				AlertDialogEx tDialog = new AlertDialogEx(
						ConfirmPayActivity.this);
				tDialog.setTitle("支付结果");
				tDialog.setMessage(msgString);
				tDialog.setConfirmButton("确定", null);
				tDialog.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_pay_activity_layout);
		
		tv_orderNo=(TextView)findViewById(R.id.tv_orderNo);
		tv_price=(TextView)findViewById(R.id.tv_price);
		btn_ok=(Button)findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		
		orderNo=getIntent().getExtras().getString("OrderNo");
		// A missing payMoney extra defaults to 0, which leads to the "already paid" path below.
		totalPrice=getIntent().getExtras().getDouble("payMoney",0);
		title=getIntent().getExtras().getString("orderTitle");
		orderDes=getIntent().getExtras().getString("orderDesc");
		// An order number that is non-empty plus non-null title and description are required;
		// otherwise a toast is shown and the screen finishes. The check boxes are only looked up
		// in the valid branch.
		if(orderNo!=null && !orderNo.isEmpty() && title!=null && orderDes!=null){
			// A zero amount is treated as an order with nothing left to pay, so the screen closes
			// instead of offering payment.
			if(totalPrice==0){
				Toast.makeText(this, "订单号无支付金额，请确认是否已支付完！", Toast.LENGTH_SHORT).show();
				finish();
			}
			else if(title!=null && orderDes!=null){
				tv_orderNo.setText(orderNo);
				tv_price.setText(totalPrice+"元");
				
				alixpayCheck = (CheckedTextView) findViewById(R.id.ctv_alixpay);
				alixpayCheck.setOnClickListener(this);
				unionpayCheck = (CheckedTextView) findViewById(R.id.ctv_unionpay);
				unionpayCheck.setOnClickListener(this);
				btn_ok.setOnClickListener(this);
			}
			else{
				Toast.makeText(this, "订单描述信息错误！无法进行支付，请确认！", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		else{
			Toast.makeText(this, "订单号错误！无法进行支付，请确认！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	/**
	 * Checking one method always clears the other, so at most one is checked. Tapping the checked
	 * one again toggles it off and leaves none selected.
	 */
	private void selectPayType(int rid){
		switch (rid) {
		case R.id.ctv_alixpay:
			alixpayCheck.toggle();
			unionpayCheck.setChecked(false);
			break;
		case R.id.ctv_unionpay:
			alixpayCheck.setChecked(false);
			unionpayCheck.toggle();
			break;

		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// With neither method checked, pressing confirm only shows a toast.
			if(alixpayCheck.isChecked()){
				AlixPay();
			}
			else if(unionpayCheck.isChecked()){
				// Passes null so UnionPay first asks the server for a transaction number.
				UnionPay(null);
			}
			else
				Toast.makeText(this,"请选择支付方式！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.ctv_alixpay:
		case R.id.ctv_unionpay:
			selectPayType(v.getId());
			break;

		default:
			break;
		}
		
	}
	/**
	 * 支付宝
	 */
	private void AlixPay() {
		try
		{
 			// Locale.US forces '.' as the decimal separator whatever the device locale. Two
 			// decimals are always written, e.g. 12.5 becomes "12.50".
 			DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
			final String payPrice=df.format(totalPrice);
			final String orderInfo=AlixPayUtility.getParamString(orderNo,payPrice,title,orderDes);
			DebugLog.d("orderInfo", orderInfo);
			// PayTask.pay blocks until the Alipay flow ends, so it runs off the UI thread and
			// hands its result string to mHandler.
			Thread payThread=new Thread(){
				@Override
				public void run() {
					PayTask alipay = new PayTask(ConfirmPayActivity.this);
					// 调用pay方法获取支付参数
					String result = alipay.pay(orderInfo);
					Log.i(TAG, "result = " + result);
					// 将数据返回
					Message msg = new Message();
					msg.what = ALIX_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};			
			payThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this,"请求支付失败！", Toast.LENGTH_SHORT).show();
		}



	}

	/**
	 * 银联支付
	 * 
	 * @param payTn 银联流水号，为空时先向后台请求
	 */
	private void UnionPay(String payTn) {
		// A non-blank number starts the plugin with mode "00". A null or blank one starts
		// PayRequest, whose onPostExecute calls back here with the returned number, so at most one
		// server round precedes the plugin.
		if(payTn!=null && payTn.trim().length()!=0){
			UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, payTn,
					"00");
		}
		else{
			new PayRequest().execute();
		}
		
	}

	// 银联支付回调结果
	final String R_SUCCESS = "success";
	final String R_FAIL = "fail";
	final String R_CANCEL = "cancel";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*******************************************************
		 * 
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 * 
		 *******************************************************/
		if (requestCode == 10) {
			String result = null;// 支付结果字符串
			Log.i("银联支付 Result", "requestCode =" + requestCode + "resultCode=" + resultCode);
			if (data != null)
			{
				Log.i("银联支付 Result Data", "data=" + data.getDataString());

				result = data.getExtras().getString("pay_result");
				AlertDialogEx tDialog = new AlertDialogEx(ConfirmPayActivity.this);
				tDialog.setTitle("支付结果");

				// Compared case-insensitively. Success runs the activity check instead of a
				// dialog. Any value other than the three known ones still reaches the show()
				// below, with only the title set.
				if (result.equalsIgnoreCase("success")) {
			
					setResult(RESULT_OK);
					// 查询活动列表
					new CheckOrderActionTask().execute();

				} else if (result.equalsIgnoreCase("fail")) {
					tDialog.setMessage("支付失败！");
					tDialog.setConfirmButton("确定", null);
				} else if (result.equalsIgnoreCase("cancel")) {
					tDialog.setMessage("您已取消使用银联支付订单！");
					tDialog.setConfirmButton("确定", null);
				}
				if (!result.equalsIgnoreCase("success")) {
					tDialog.show();
				}
			}
		}
	}
	
	/**
	 * 查询是否有可参加的活动
	 */
	private class CheckOrderActionTask extends AsyncTask<Void, Void, OrderActionCheckResponse>{

		@Override
		protected OrderActionCheckResponse doInBackground(Void... args) {
			OrderActionCheckRequest re = new OrderActionCheckRequest(orderNo);
			RestUtil restUtil = new RestUtil();
			return restUtil
					.post(re, OrderActionCheckResponse.class);
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在确认订单结果..");
		}

		@Override
		protected void onPostExecute(OrderActionCheckResponse orderResponse) {
			dismissProgressDialog();
			// State 0 offers an activity: "立即参加" opens the web page and finishes, while "不参加" only
			// dismisses. A null response or any other state is shown as a plain success, because
			// the payment itself already succeeded.
			if (orderResponse != null && orderResponse.getState()==0) {
			
				// This local title is the activity's title from the response; it shadows the
				// order-title field.
				final String title = orderResponse.getActionTitle();
				final String url = orderResponse.getActionUrl();
				AlertDialogEx aDialogEx = new AlertDialogEx(ConfirmPayActivity.this);
				aDialogEx.setMessageGravity(Gravity.CENTER);
				
				aDialogEx.setCancelButton("不参加", null);
				aDialogEx.setConfirmButton("立即参加", new AlertDialogEx.OnClickListener() {
					@Override
					public void onClick(AlertDialogEx dialog, int button) {
						Intent intent = new Intent(ConfirmPayActivity.this, GohihiWebActivity.class);
						intent.putExtra("ToURL", url);
						intent.putExtra("Title", title);
						startActivity(intent);
						finish();
					}
				});
				aDialogEx.show("活动提示", "支付完成,恭喜您获得一次参加" + title + "活动的机会，是否参加？");
			} else {
				AlertDialogEx tDialog = new AlertDialogEx(ConfirmPayActivity.this);
				tDialog.setTitle("支付成功");
				tDialog.setMessage("支付成功，我们会尽快处理您的订单！");
				tDialog.setConfirmButton("确定", new AlertDialogEx.OnClickListener() {

					@Override
					public void onClick(AlertDialogEx dialog, int button) {
						finish();

					}
				});
				tDialog.show();
				
			}
		}

	}

	//-------------------------------------付款后台接口
	public class PayRequest extends AsyncTask<Void, Void, UnionPayResponse> {

		@Override
		protected UnionPayResponse doInBackground(Void... arg0) {
			UnionPayRequest re = new UnionPayRequest(orderNo);
			RestUtil restUtil = new RestUtil();
			return restUtil
					.post(re, UnionPayResponse.class);
		}

		@Override
		protected void onPostExecute(UnionPayResponse result) {
			dismissProgressDialog();
			// On a null response (e.g. a network failure), only the progress dialog is dismissed
			// and no message is shown.
			if (result == null) {

			} else {
				// A non-zero state shows the server's error message; state 0 must also carry a
				// non-blank transaction number before the plugin is started.
				if(result.getState()!=0){
					Toast.makeText(ConfirmPayActivity.this, result.getErrorMsg(),
							Toast.LENGTH_SHORT).show();
				}else{
				String tn=result.getorderTN();
					if(tn!=null && tn.trim().length()>0)
					UnionPay(tn);
					else
					Toast.makeText(ConfirmPayActivity.this,
							"订单银联流水号错误！",
							Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在请求银联支付..");
		}
	}
}
