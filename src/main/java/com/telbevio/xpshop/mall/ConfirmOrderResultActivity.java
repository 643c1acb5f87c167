/*
 * Shows the result of a submitted order from the OrderResponse in the "orderResult" extra,
 * together with the payment method, title and description extras. One button either opens payment
 * for the amount still owed or the order list, and then closes this screen. Meanwhile a background
 * request checks whether the order qualifies for a promotion. A state 0 reply offers a dialog that
 * can open the promotion URL in a web activity.
 */
package com.telbevio.xpshop.mall;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hz.hzshop.Activity.GohihiWebActivity;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.request.OrderActionCheckRequest;
import com.telbevio.xpshop.entity_new.response.OrderActionCheckResponse;
import com.telbevio.xpshop.entity_new.response.OrderResponse;
import com.telbevio.xpshop.util.RestUtil;

import java.math.BigDecimal;

/**
 * 订单提交结果页面
 */
public class ConfirmOrderResultActivity extends AbstractAsyncActivity {
	Button playbutton;
	/**
	 * A value of 1 together with a positive needPayMoney selects the payment path; a missing extra
	 * gives 0.
	 */
	int orderPlayId = 0; //支付方式
	String orderNum = ""; //订单号
	String orderTitle = ""; //订单内容
	String orderDesc = ""; //订单描述
	BigDecimal orderPrice; ///订单金额
	BigDecimal needPayMoney;
	BigDecimal payMoney;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//页面布局
		setContentView(R.layout.confirm_order_result_layout);
		Intent intent = getIntent();
		// The extra must be present, because its getters are called directly below.
		OrderResponse response = (OrderResponse)intent.getSerializableExtra("orderResult");
		orderPlayId = intent.getIntExtra("orderPlayId", 0);
		orderTitle = intent.getStringExtra("orderTitle");
		orderDesc = intent.getStringExtra("orderDesc");
		orderNum = response.getOrderNo();
		orderPrice = response.getOrderPrice();
		needPayMoney = response.getNeedPayMoney();
		
	
		TextView textView = (TextView) findViewById(R.id.tv_ordernumber);
		textView.setText(orderNum);
		TextView textView1 = (TextView) findViewById(R.id.tv_orderprice);
		textView1.setText("￥" + orderPrice);
		textView = (TextView) findViewById(R.id.tv_palytype);
		textView.setText(intent.getStringExtra("orderPlay"));
		// The amount-due row is shown only for a positive amount, so 0.00 hides it.
		findViewById(R.id.line_needPayMoney).setVisibility(needPayMoney.doubleValue() >0 ? View.VISIBLE:View.GONE);
		textView1 = (TextView) findViewById(R.id.tv_needPayMoney);
		textView1.setText("￥" + needPayMoney);
			
		// 支付按钮
		playbutton = (Button) findViewById(R.id.but_order_play);
		// The label uses the same condition as the click handler, so the text always matches the
		// screen that opens.
		playbutton.setText(((orderPlayId == 1 &&  needPayMoney.doubleValue() > 0 ) ? R.string.order_result_but2 : R.string.order_result_but3));
		playbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// For example, method 1 with 12.50 due opens ConfirmPayActivity with payMoney 12.5
				// as a double, while method 2 or an amount of 0 opens OrderListActivity.
				if (orderPlayId == 1 &&  needPayMoney.doubleValue() > 0) {
					intent.setClass(ConfirmOrderResultActivity.this,ConfirmPayActivity.class);
					intent.putExtra("OrderNo", orderNum);
					intent.putExtra("payMoney", needPayMoney.doubleValue());
					intent.putExtra("orderTitle", orderTitle);
					intent.putExtra("orderDesc", orderDesc);
				}else {
					intent.setClass(ConfirmOrderResultActivity.this,OrderListActivity.class);
				}
				startActivity(intent);
				finish();
			}
		});

		 // Started once per onCreate, after the button is wired, with the order number read above.
		 new CheckOrderActionTask().execute();
	}
	
	/**
	 * 提交订单支持活动
	 */
	private class CheckOrderActionTask extends
			AsyncTask<Void, Void, OrderActionCheckResponse> {

		@Override
		protected OrderActionCheckResponse doInBackground(Void... arg0) {
			RestUtil restUtil = new RestUtil();
			return restUtil.post(
					new OrderActionCheckRequest(orderNum),
					OrderActionCheckResponse.class);
		}

		@Override
		protected void onPreExecute() {
			
			showProgressDialog("正在确认订单结果..");
		}

		@Override
		protected void onPostExecute(final OrderActionCheckResponse orderResponse) {

			dismissProgressDialog();
			// A null reply or any state other than 0 shows nothing and leaves the result page as
			// it is.
			if(orderResponse != null && orderResponse.getState() == 0){
				final String title = orderResponse.getActionTitle();
				final String url = orderResponse.getActionUrl();
				AlertDialogEx aDialogEx = new AlertDialogEx(ConfirmOrderResultActivity.this);
				aDialogEx.setMessageGravity(Gravity.CENTER);
				// The decline button gets no listener, so choosing it opens nothing.
				aDialogEx.setCancelButton("不参加", null);
				aDialogEx.setConfirmButton("立即参加", new AlertDialogEx.OnClickListener() {
					
					@Override
					public void onClick(AlertDialogEx dialog, int button) {
						// The web page opens on top without finishing this activity, so back
						// returns to the order result.
						Intent intent = new Intent(ConfirmOrderResultActivity.this,GohihiWebActivity.class);
						intent.putExtra("ToURL", url);
						intent.putExtra("Title", title);
						startActivity(intent);
					}
				});
				aDialogEx.show("活动提示", "您获得一次参加"+title+"活动的机会，是否参加！");
			
			}

		}

	}

}
