/*
 * Shows what is still owed on an O2O order passed in the intent and, on a button press, asks the
 * server to record an offline payment. onCreate derives the owed amount from the order's total,
 * non-discount money and discount, minus the balance and huibi already paid. On success the order
 * object is marked status 2 with that offline amount. The activity then sets RESULT_OK, opens the
 * wait screen with the order and closes. Failures show a dialog instead.
 */
package com.hz.o2o;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.O2OOrderInfo;
import com.telbevio.xpshop.entity_new.response.DataResponse;
import com.telbevio.xpshop.util.DataInterface;
import com.telbevio.xpshop.util.LoginManage;

import java.text.DecimalFormat;

public class OffLinePayActivity extends AbstractAsyncActivity {

	private O2OOrderInfo orderInfo;
	private double offLinePayMoney = 0.0;
	private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_pay_layout);
		// Without the "O2O_Order" extra, the activity closes at once.
		orderInfo = (O2OOrderInfo) getIntent().getSerializableExtra("O2O_Order");
		if (orderInfo == null) {
			Toast.makeText(this, "订单信息错误,请确认订单信息！", Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}
		String orderNo = orderInfo.getOrderNo();
		double yBalance = orderInfo.getAdvanceMoney();
		double yHuibi = orderInfo.getHuibi();
		double totalPrice = orderInfo.getTotalPrice();
		double noDisCount = orderInfo.getNoDiscountMoney();
		double disCount = orderInfo.getDiscount();
		// remaining amount = (max balance part - paid balance) + (max huibi part - paid huibi)
		double maxHuibi = totalPrice - noDisCount-(totalPrice-noDisCount)*disCount;
		double maxUse = totalPrice - maxHuibi;
		double pBalance = maxUse - yBalance;
		double pHuibi = maxHuibi - yHuibi;
		offLinePayMoney = pBalance + pHuibi;

		TextView tv_orderNo = (TextView) this.findViewById(R.id.tv_orderNo);
		TextView tv_m_name = (TextView) this.findViewById(R.id.tv_m_name);
		TextView tv_huibi_pay = (TextView) this.findViewById(R.id.tv_huibi_pay);
		TextView tv_balance_pay = (TextView) this.findViewById(R.id.tv_balance_pay);

		tv_orderNo.setText(orderNo);
		tv_m_name.setText(orderInfo.getMerchantName());
		tv_huibi_pay.setText(decimalFormat.format(yHuibi) + "惠币");
		tv_balance_pay.setText("￥"+decimalFormat.format(yBalance));

		TextView txt_rhuibi = (TextView) this
				.findViewById(R.id.tv_pay_offline_money);
		// The owed amount is shown with the same two-decimal format as the paid parts.
		txt_rhuibi.setText("￥" + decimalFormat.format(offLinePayMoney));

		findViewById(R.id.but_pay).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new OfflinePayOrderTask().execute();
					}
				});
	}

	public class OfflinePayOrderTask extends
			AsyncTask<Void, Void, DataResponse<String>> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在支付订单..");
		}

		@Override
		protected DataResponse<String> doInBackground(Void... params) {
			return DataInterface.OfflinePayOrder(orderInfo.getOrderNo(),
					LoginManage.getId());
		}

		@Override
		protected void onPostExecute(DataResponse<String> result) {
			dismissProgressDialog();
			AlertDialogEx builder = new AlertDialogEx(OffLinePayActivity.this);
			builder.setTitle("支付提示");
			builder.setCancelButton("确定", null);
			if (result != null) {
				if (result.getStatus() == 0) {
					// Only the in-memory copy is changed before it is handed to the wait screen.
					orderInfo.setOfflineMoney(offLinePayMoney);
					orderInfo.setOrderStatues(2);
					// Set before finish so the screen that launched this one for a result receives
					// RESULT_OK.
					setResult(RESULT_OK);
					Intent intent =new Intent(OffLinePayActivity.this,OffLinePayWaitActivity.class);
					intent.putExtra("O2O_Order", orderInfo);
					startActivity(intent);
					finish();
				} else {
					builder.setMessage(result.getErrorMsg());
					builder.show();
				}
			} else {
				// A null response gets a generic failure message; a non-zero status shows the
				// server's message instead.
				builder.setMessage("订单支付失败！");
				builder.show();
			}
		}
	}

}
