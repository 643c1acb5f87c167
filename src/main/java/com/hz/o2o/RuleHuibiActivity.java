/*
 * Shows a static rules screen from rule_huibi_layout, with no logic beyond setting the content
 * view.
 */
package com.hz.o2o;

import android.os.Bundle;

import com.hz.hzshop.R;
import com.telbevio.xpshop.base.AbstractAsyncActivity;

public class RuleHuibiActivity extends AbstractAsyncActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rule_huibi_layout);
	}

	
	
}
