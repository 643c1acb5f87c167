/*
 * Transfers balance to another member. The fee label updates live at 5% of the typed amount,
 * checkInfo validates the form and checks amount plus fee against the balance passed in the
 * HuiBi_balance extra, and TransferAccountsTask posts the request off the main thread. On server
 * state 0 the activity returns amount plus fee as PAY_HuiBi with RESULT_OK and closes; every
 * outcome shows a toast.
 */
package com.hz.hzshop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.request.TransferAccountsRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;

import java.text.DecimalFormat;

/**
 * 转账界面
 */
public class TransferAccountsActivity extends AbstractAsyncActivity implements
		View.OnClickListener {

	private EditText ed_memberName;
	private EditText ed_payMoney;
	private EditText ed_desc;
	private EditText ed_paypassword;
	private TextView txt_shouxufei;
	/**
	 * Defaults to 0 when the extra is missing, which makes every transfer fail the balance check.
	 */
	private double huiBiBalance = 0;// 分享币余额
	/**
	 * Used by both the balance and fee labels, always two decimals, so 3.5 shows as 3.50.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transferaccounts_activity_layout);

		huiBiBalance = getIntent().getDoubleExtra("HuiBi_balance", 0);
		TextView txt_huibi = (TextView) findViewById(R.id.txt_huibi);
		txt_huibi.setText(decimalFormat.format(huiBiBalance));

		ed_memberName = (EditText) findViewById(R.id.ed_memberName);

		ed_payMoney = (EditText) findViewById(R.id.ed_payMoney);
		ed_payMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				double shouxufei = 0;
				if (s != null && s.length() > 0) {

					try {
						// Typing 100 shows 5.00. txt_shouxufei is looked up later in onCreate,
						// before the user can type.
						shouxufei = Double.parseDouble(s.toString()) * 0.05;
					} catch (NumberFormatException e) {
						// 输入不完整（如只有"."）时手续费按0显示
						shouxufei = 0;
					}

				}
				txt_shouxufei.setText(decimalFormat.format(shouxufei));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ed_desc = (EditText) findViewById(R.id.ed_desc);
		ed_paypassword = (EditText) findViewById(R.id.ed_paypassword);
		txt_shouxufei = (TextView) findViewById(R.id.txt_shouxufei);
		findViewById(R.id.submit_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			checkInfo();
			break;

		default:
			break;
		}

	}

	/**
	 * Checks run in order and stop at the first failure with a toast: receiver, amount present,
	 * amount numeric and above zero, pay password, then balance.
	 */
	private void checkInfo() {
		String receiverMember = ed_memberName.getText().toString();
		String money = ed_payMoney.getText().toString();
		String desc = ed_desc.getText().toString();
		String paypassword = ed_paypassword.getText().toString();

		// 检测信息的合法性
		if (TextUtils.isEmpty(receiverMember)) {
			Toast.makeText(this, "请输入收款人！", Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(money)) {
			Toast.makeText(this, "请输入转账金额！", Toast.LENGTH_SHORT).show();
			return;
		} else {
			double payMoney;
			try {
				payMoney = Double.parseDouble(money);
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请输入正确的转账金额！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Zero and negative amounts are rejected.
			if (payMoney <= 0) {
				Toast.makeText(this, "请输入正确的转账金额！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(paypassword)) {
				Toast.makeText(this, "请输入支付密码！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Same 5% rule as the live label. Example: amount 100, fee 5, total 105; a balance of
			// 104.99 is rejected, 105 passes.
			double shouxufei = payMoney * 0.05;
			if (payMoney + shouxufei > huiBiBalance) {
				Toast.makeText(this, "余额不足，不能转账！", Toast.LENGTH_SHORT).show();
				return;
			}
			new TransferAccountsTask(receiverMember, payMoney, paypassword,
					desc).execute();
		}
	}

	public class TransferAccountsTask extends
			AsyncTask<String, Void, BaseResponse> {

		/**
		 * Read when the task is created, that is, when submit passes all checks.
		 */
		private long memberId = LoginManage.getId();
		// 收款方
		private String receiverMember;
		// 转账金额
		private double money;
		// 支付密码
		private String paypassword;
		// 交易描述
		private String desc;

		public TransferAccountsTask(String receiverMember, double money,
				String paypassword, String desc) {
			super();
			this.receiverMember = receiverMember;
			this.money = money;
			// Only the MD5 digest of the pay password is kept and sent, not the typed text.
			this.paypassword = MD5Util.MD5(paypassword);
			this.desc = desc;

		}

		@Override
		protected BaseResponse doInBackground(String... params) {

			// 请求转账接口
			RestUtil restUtil = new RestUtil();
			// Runs on a worker thread; a null response is reported by onPostExecute as a failed
			// transfer.
			return restUtil.post(new TransferAccountsRequest(memberId,
					receiverMember, money, paypassword, desc),
					BaseResponse.class);
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			// Closes the dialog opened in onPreExecute before any outcome is reported.
			dismissProgressDialog();
			String mesString = "转账失败！";
			if (result != null) {
				switch (result.getState()) {
				case 0:// 转帐成功
					mesString = "转账成功！";
					double shouxufei = money * 0.05;
					// 回调数跟新分享币接口
					// 你要回调的结果
					Intent intent = new Intent();
					// The caller gets the total debit, amount plus fee, so 100 returns 105.0.
					intent.putExtra("PAY_HuiBi", (money + shouxufei));
					// 设置结果，并进行传送
					TransferAccountsActivity.this.setResult(RESULT_OK, intent);
					finish();
					break;
				case 1:
					mesString = "密码错误！";
					break;
				case 2:
					mesString = "未设置支付密码！";
					break;
				case 3:
					mesString = "收款人帐户错误！";
					break;
				case 4:
					mesString = "余额不足！";
					break;
				case 9999:
					mesString = "系统错误,转账失败！";
					break;

				default:
					mesString = "转账失败！";
					break;
				}
			}
			// Shown for every outcome, including after finish() on success.
			Toast.makeText(TransferAccountsActivity.this, mesString,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在转账..");
		}

	}

}
