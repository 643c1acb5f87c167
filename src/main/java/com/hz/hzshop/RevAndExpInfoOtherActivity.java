/*
 * Shows the details of one income or expense record: onCreate sets the layout, then initView fills
 * four text views from the Bundle stored under the "bundle" extra of the launching Intent, and the
 * back button closes the page.
 */
package com.hz.hzshop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbevio.xpshop.base.AbstractAsyncActivity;

/**
 * 收入支出详情页面
 */
public class RevAndExpInfoOtherActivity extends AbstractAsyncActivity implements
		View.OnClickListener {

	/** 交易时间 */
	private TextView tradingTimeContent;
	/** 类型 */
	private TextView typeContent;
	/** 收支内容 */
	private TextView shouzhiContent;
	/** 备注内容 */
	private TextView beizhu_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recspe_infos);
		initView();

	}

	private void initView() {

		tradingTimeContent = (TextView) findViewById(R.id.trading_time_content);
		typeContent = (TextView) findViewById(R.id.type_content);
		shouzhiContent = (TextView) findViewById(R.id.shouzhi_contents);
		beizhu_content = (TextView) findViewById(R.id.beizhu_content);
		// Values are read as strings under createDate, type, difference and tranDesc; a key
		// missing from the Bundle gives null, and that view shows no text.
		Bundle mBundle = getIntent().getBundleExtra("bundle");
		tradingTimeContent.setText(mBundle.getString("createDate"));
		typeContent.setText(mBundle.getString("type"));
		shouzhiContent.setText(mBundle.getString("difference"));
		beizhu_content.setText(mBundle.getString("tranDesc"));
		findViewById(R.id.btn_back).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}

	}
}
