/*
 * Shows the coupon layout and registers itself in the application's activity list; it loads no
 * data of its own.
 */
package com.hz.hzshop.Activity;

import android.os.Bundle;

import com.hz.hzshop.R;
import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.base.AbstractAsyncActivity;

public class CouponActivity extends AbstractAsyncActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_activity_layout);
		XpShopApplication.getInstance().addActivity(this);
	}
}
