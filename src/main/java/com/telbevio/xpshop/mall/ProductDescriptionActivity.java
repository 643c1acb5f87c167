package com.telbevio.xpshop.mall;

import android.os.Bundle;

import com.hz.hzshop.R;
import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.base.AbstractAsyncActivity;

/**
 * 产品简介
 *
 */
public class ProductDescriptionActivity extends AbstractAsyncActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_description);
		// Passes this screen to XpShopApplication.addActivity. No data is loaded, only the static
		// layout.
		XpShopApplication.getInstance().addActivity(this);
	}

}
