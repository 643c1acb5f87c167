/*
 * Shows the details of one coupon passed as the serializable "CouponInfo" extra, which the coupon
 * list screen sends. Each field of the CouponsMember fills one TextView. The value and minimum
 * spend get a currency suffix, and the end time gets a prefix. Without the extra, the layout is
 * left unfilled.
 */
package com.hz.hzshop.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.CouponsMember;

public class CouponDetailActivity extends AbstractAsyncActivity {
	CouponsMember couponInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_detail_layout);
		couponInfo = (CouponsMember) getIntent().getSerializableExtra(
				"CouponInfo");
		if (couponInfo != null) {
			TextView couponNameView = (TextView) findViewById(R.id.txt_detail_couponName);
			couponNameView.setText(couponInfo.getCouponName());

			TextView couponCodeView = (TextView) findViewById(R.id.txt_detail_coupon_code);
			couponCodeView.setText(couponInfo.getCouponCode());

			TextView couponValueView = (TextView) findViewById(R.id.txt_detail_coupon_value);
			// Double.toString is not a fixed-decimal format, so a value of 5 shows as "5.0 元".
			couponValueView.setText(Double.toString(couponInfo.getCouponValue()) + " 元");

			TextView couponMinMoneyView = (TextView) findViewById(R.id.txt_detail_coupon_minMoney);
			couponMinMoneyView.setText(Double.toString(couponInfo.getMinMoney()) + " 元");

			TextView couponTimeView = (TextView) findViewById(R.id.txt_detail_coupon_time);
			couponTimeView.setText("至 "+couponInfo.getEndtime());

			TextView couponRemarkView = (TextView) findViewById(R.id.txt_detail_coupon_remark);
			couponRemarkView.setText(couponInfo.getRemark());
		}
	}
}
