/*
 * Shows wallet balances from an AccountInfo passed in the Account_Info extra, and opens a detail
 * screen for each tapped row. showInfo formats cash and coin amounts with two decimals and counts
 * as plain integers. onClick builds a fresh Intent for the tapped row and adds balances as extras
 * where the target screen reads them. onActivityResult subtracts a paid coin amount, returned
 * under request code 1000, from the held AccountInfo and redraws that label.
 */
package com.hz.hzshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hz.hzshop.Activity.CashAccountActivity;
import com.hz.hzshop.Activity.CouponMeberActivity;
import com.hz.hzshop.Activity.HuiCurrencyActivity;
import com.hz.hzshop.Activity.WealthBagActivity;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.AccountInfo;

import java.text.DecimalFormat;

public class MyWalletActivity extends AbstractAsyncActivity implements
		View.OnClickListener {
	private AccountInfo mInfo = null;
	/**
	 * Always prints two decimals, so 12.5 shows as 12.50 and 3 as 3.00.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_wallet_activity_layout);

		mInfo = (AccountInfo) this.getIntent().getSerializableExtra(
				"Account_Info");

		this.findViewById(R.id.liner_wallet_coupon_balance)
				.setOnClickListener(this);
		this.findViewById(R.id.liner_wallet_money_balance).setOnClickListener(
				this);
		this.findViewById(R.id.liner_wallet_huibi_balance).setOnClickListener(
				this);
		this.findViewById(R.id.liner_wallet_transaction_balance)
				.setOnClickListener(this);
		this.findViewById(R.id.liner_wallet_winning_record).setOnClickListener(
				this);

		this.findViewById(R.id.liner_wealth_bag).setOnClickListener(this);

		// When no extra was passed, the labels keep their layout text.
		showInfo();

	}

	private void showInfo() {
		if (mInfo != null) {
			// Cached so the wealth bag row can pass the price on without reading mInfo again.
			wealthBagPrice = mInfo.getWealthBagPrice();
			TextView textView = (TextView) findViewById(R.id.txt_wallet_money_balance);
			textView.setText(decimalFormat.format(mInfo.getCashBalance()));

			textView = (TextView) findViewById(R.id.txt_wallet_huibi_balance);
			textView.setText(decimalFormat.format(mInfo.getHuiCoin()));

			textView = (TextView) findViewById(R.id.txt_wallet_coupon_balance);
			textView.setText(Integer.toString(mInfo.getCouponNumber()));

			textView = (TextView) findViewById(R.id.txt_wealth_bag_balance);
			textView.setText(Integer.toString(mInfo.getEffectiveWealthBag()));
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// 现金账户
		case R.id.liner_wallet_money_balance:
			intent.putExtra("Money_balance", mInfo.getCashBalance());
			intent.putExtra("Money_freeze", mInfo.getWaitCashBalance());
			intent.setClass(this, CashAccountActivity.class);
			break;
		// 惠币账户
		case R.id.liner_wallet_huibi_balance:
			intent.putExtra("HuiBi_balance", mInfo.getHuiCoin());
			intent.putExtra("HuiBi_freeze", mInfo.getWaitHuiCoin());
			intent.setClass(this, HuiCurrencyActivity.class);
			break;

		// 财富袋
		case R.id.liner_wealth_bag:

			intent.putExtra("HuiBi_balance", mInfo.getHuiCoin());
			intent.putExtra("wealthBagPrice", wealthBagPrice);

			intent.setClass(this, WealthBagActivity.class);
			break;
		// 优惠券
		case R.id.liner_wallet_coupon_balance:
			intent.setClass(this, CouponMeberActivity.class);
			break;
		// 收支明细
		case R.id.liner_wallet_transaction_balance:
			intent.setClass(this, RevAndExpInfoActivity.class);
			break;
		// 中奖记录
		case R.id.liner_wallet_winning_record:
			intent.setClass(this, MyWinningRecordActivity.class);
			break;
		default:
			// Taps on any other id return without starting a screen.
			return;
		}
		this.startActivity(intent);
	}

	private final int TRANSFERACCOUNTS_CODE = 1000;
	/**
	 * Stays 0 until showInfo copies it from mInfo.
	 */
	private double wealthBagPrice = 0;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TRANSFERACCOUNTS_CODE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// PAY_HuiBi defaults to 0, so a result without it leaves the balance as it
					// was; with 100 held and 30 paid, the label shows 70.00.
					double payHuibi = data.getDoubleExtra("PAY_HuiBi", 0);
					double nowHuibi = mInfo.getHuiCoin() - payHuibi;
					mInfo.setHuiCoin(nowHuibi);
					TextView textView = (TextView) findViewById(R.id.txt_wallet_huibi_balance);
					textView.setText(decimalFormat.format(nowHuibi));
				}
			}
		}
	}
}
