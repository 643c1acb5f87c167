/*
 * Shows the amend_mobole_layout screen and adds nothing beyond what AbstractAsyncActivity
 * provides.
 */
package com.telbevio.xpshop.mall;

import android.os.Bundle;

import com.hz.hzshop.R;
import com.telbevio.xpshop.base.AbstractAsyncActivity;

public class LoginPasswordActivity extends AbstractAsyncActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amend_mobole_layout);
	}

}
