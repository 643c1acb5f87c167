/*
 * Screen for buying a chosen number of wealth bags paid from the huibi balance. onCreate reads the
 * unit price and balance from the launching Intent, derives the purchase cap and shows both
 * values. The plus and minus clicks move buyNum within 0..max and show the balance that would
 * remain. The buy click checks price, count and payment password, then BuyWealthBagTask posts the
 * purchase off the UI thread; on success the activity returns RESULT_OK and finishes.
 */
package com.hz.hzshop.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.request.BuyWealthBagRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;

import java.text.DecimalFormat;

public class BuyWealthBagActivity extends AbstractAsyncActivity implements
		View.OnClickListener {
	DecimalFormat format = new DecimalFormat("0.00");
	private TextView tv_price;
	private TextView tv_number;
	private TextView tv_huibi_balance;
	private EditText edit_paypwd;

	double huibiBalance = 0; // 会币
	double wealthBagPrice = 0; // 单价
	int buyNum = 0; // 购买数量
	/**
	 * Only a default; onCreate always overwrites it with the cap derived from balance and price.
	 */
	int max=100;  //最大能购买的量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buywealthbag_layout);
		Intent intent=getIntent();
		wealthBagPrice = intent.getDoubleExtra("wealthBagPrice", 0);
		huibiBalance = intent.getDoubleExtra("huibiBalance", 0);
		// Truncates to whole bags: balance 25.00 at price 10.00 gives 2.5, cast to 2. A zero price
		// makes the double division Infinity or NaN, which the cast turns into Integer.MAX_VALUE
		// or 0; that case is then caught by the price check below.
		max=(int) (huibiBalance/wealthBagPrice);

		tv_price = (TextView) this.findViewById(R.id.tv_price);
		tv_number = (TextView) this.findViewById(R.id.tv_number);
		this.findViewById(R.id.tv_add).setOnClickListener(this);
		this.findViewById(R.id.tv_del).setOnClickListener(this);
		this.findViewById(R.id.but_buy).setOnClickListener(this);
		tv_huibi_balance = (TextView) this.findViewById(R.id.tv_huibi_balance);
		edit_paypwd = (EditText) this.findViewById(R.id.edit_paypwd);

		tv_price.setText(format.format(wealthBagPrice));
		tv_huibi_balance.setText(format.format(huibiBalance));
		// A price of zero or less is treated as sales being suspended.
		if(wealthBagPrice<=0){
			showError();
		}
	}
	private void showError(){
			// The dialog's only button finishes the whole activity, not just the dialog.
			new AlertDialogEx(this).setCanceledOnTouchOutside(false).setCancelButton("确定", new AlertDialogEx.OnClickListener() {
				@Override
				public void onClick(AlertDialogEx dialog, int button) {
					BuyWealthBagActivity.this.finish();
				}
			}).show("提示", "财富包已暂停销售");
	}
	private void buyWealthBag() {
		// Checks run in order (price, count, password), and the first one that fails shows its
		// message and sends no request.
		if(wealthBagPrice<=0){
			showError();
			return ;
		}
		if (buyNum <= 0) {
			Toast.makeText(this, "请选择购买数量", Toast.LENGTH_SHORT).show();
			return ;
		}
		String pwd = edit_paypwd.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, "请输入支付密码", Toast.LENGTH_SHORT).show();
			return ;
		}
		new BuyWealthBagTask().execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add:
			// buyNum never exceeds max, but the labels are refreshed on every tap. With balance 25
			// and price 10, two taps show 2 and 5.00, and a third tap changes nothing.
			if (buyNum < max)
				buyNum++;
			tv_number.setText("" + buyNum);
			tv_huibi_balance.setText(format.format(huibiBalance - wealthBagPrice
					* buyNum));
			break;
		case R.id.tv_del:
			if (buyNum > 0)
				buyNum--;
			tv_number.setText("" + buyNum);
			tv_huibi_balance.setText(format.format(huibiBalance - wealthBagPrice
					* buyNum));
			break;
		case R.id.but_buy:
			buyWealthBag();
			break;
		}
	}

	private class BuyWealthBagTask extends AsyncTask<Void, Void, BaseResponse> {
		@Override
		protected BaseResponse doInBackground(Void... params) {
			// The password is read again on the worker thread and only its MD5 hash is sent,
			// together with the logged-in user id and buyNum.
			String pass = edit_paypwd.getText().toString();
			BuyWealthBagRequest request = new BuyWealthBagRequest(
					LoginManage.getId(), buyNum, MD5Util.MD5(pass));
			return new RestUtil().post(request, BaseResponse.class);
		}
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在购买..");
		}
		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			if (result != null) {
				// State 0 means success. RESULT_OK lets the calling screen know a purchase went
				// through; any other state shows the server's error message.
				if (result.getState() == 0) {
					Toast.makeText(BuyWealthBagActivity.this, "购买成功", Toast.LENGTH_SHORT)
							.show();
					setResult(RESULT_OK);   //本页面finish时带回处理结果
					finish();
				} else {
					Toast.makeText(BuyWealthBagActivity.this,
							result.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			} else if (result == null) {
				// A null response is reported as a network error and the screen stays open for
				// another try.
				Toast.makeText(BuyWealthBagActivity.this, R.string.net_error, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	/**
	 * Nothing is reloaded here; the screen has no list that can be empty.
	 */
	@Override
	public void noDataRefresh() {
	}
}
