/*
 * Shows an account menu whose entries open other screens, and closes itself once the user is
 * logged out. onCreate registers this activity as the click listener for five entries, and onClick
 * maps three of them to target activities. onResume checks the login state each time the screen
 * returns to the front.
 */
package com.telbevio.xpshop.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hz.hzshop.Activity.ConsumeActivity;
import com.hz.hzshop.R;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.util.LoginManage;

public class AccountManagerActivity extends AbstractAsyncActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manager_layout);
		// Registers this activity as listener for all five entries, so every tap goes through
		// onClick.
		findViewById(R.id.tv_change_pwd).setOnClickListener(this);
		findViewById(R.id.tv_merchant_record).setOnClickListener(this);
		findViewById(R.id.tv_my_recommends).setOnClickListener(this);
		findViewById(R.id.tv_my_brokerage).setOnClickListener(this);
		findViewById(R.id.tv_my_account).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by every case; only its target class changes before it is started.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_change_pwd:
			intent.setClass(this, ChangePasswordActivity.class);
			break;
		case R.id.tv_merchant_record:
			intent.setClass(this, ConsumeActivity.class);
			break;
		case R.id.tv_my_brokerage:
			intent.setClass(this, MemberBrokerageActivity.class);
			break;
		// Any other clicked view returns here without starting an activity, so startActivity never
		// sees an Intent with no target.
		default:
			return;
		}
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so logging out on another screen closes this one when the user
		// comes back.
		if (!LoginManage.isLogin())
			finish();
	}
}
