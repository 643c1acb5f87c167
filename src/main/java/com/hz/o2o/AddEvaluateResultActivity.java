/*
 * Shows the screen that follows a posted evaluation, for the order passed in the "O2O_Order"
 * extra. The share button sends the merchant's name, discount, page address and logo through
 * ShareManager. The view button forwards the same order to RuleHuibiActivity.
 */
package com.hz.o2o;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.share.ShareManager;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.O2OOrderInfo;

import java.text.DecimalFormat;

public class AddEvaluateResultActivity extends AbstractAsyncActivity implements View.OnClickListener {
	O2OOrderInfo order;
	private ShareManager shareManager;
	DecimalFormat decimalFormat = new DecimalFormat("#0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_add_evalute_result_layout);
		order = (O2OOrderInfo) getIntent().getSerializableExtra("O2O_Order");
		shareManager = new ShareManager(this);
		TextView txt_rhuibi = (TextView) findViewById(R.id.txt_rhuibi);
		txt_rhuibi.setText(Html.fromHtml("评价成功！"));
		findViewById(R.id.but_share).setOnClickListener(this);
		findViewById(R.id.but_look).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.but_share:// 分享
				showShare();
				break;
			case R.id.but_look:// 查看
				Intent toIntent = new Intent(this, RuleHuibiActivity.class);
				toIntent.putExtra("O2O_Order", order);
				startActivity(toIntent);
				break;
			default:
				break;
		}
	}

	private void showShare() {

		if (shareManager != null) {
			// Multiplies the discount by 10 for display; for example, 0.85 becomes "享受折扣8.50折".
			String recommend = new StringBuilder().append("享受折扣").append(decimalFormat.format(order.getDiscount().doubleValue() * 10)).append("折").toString();
			// The merchant id fills the %s in the page address sent with the share.
			String punlishUrl = String.format("http://m.shop.example/O2O_Detail.aspx?mercId=%s&from=1", order.getMerchantId());
			// The share title is the bracketed prefix followed by the merchant name; the logo is
			// passed as the image and the last argument is left empty.
			shareManager.setShareContent(new StringBuilder().append("[购嗨嗨]").append(order.getMerchantName()).toString(), recommend, punlishUrl, order.getMLogo(), "");
			shareManager.showShare();
		}
	}
}
