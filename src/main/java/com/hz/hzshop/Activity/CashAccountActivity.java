/*
 * Shows the usable and frozen cash amounts passed in the launching Intent, both formatted to two
 * decimals; a missing extra shows 0.00.
 */
package com.hz.hzshop.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.telbevio.xpshop.base.AbstractAsyncActivity;

import java.text.DecimalFormat;

public class CashAccountActivity extends AbstractAsyncActivity {
	private TextView   usable;
	private TextView freeze;
	private  double usablemoney;
	private double freezemoney;
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_layout);
		usablemoney=getIntent().getDoubleExtra("Money_balance", 0);
		freezemoney=getIntent().getDoubleExtra("Money_freeze", 0);
		cashreserve();
	}
	/**
	 * Must run after setContentView because it looks up its views there; the frozen amount is
	 * written into the view with id totalHuiBi.
	 */
	private  void  cashreserve(){    //现金储备及冻结金额显示
		usable=(TextView) findViewById(R.id.usable);
		usable.setText(decimalFormat.format(usablemoney));
		freeze=(TextView) findViewById(R.id.totalHuiBi);
		freeze.setText(decimalFormat.format(freezemoney));
	}
}
