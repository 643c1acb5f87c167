/*
 * Shows two balances passed in by the caller, an available amount and a frozen amount, each
 * formatted to two decimal places.
 */
package com.hz.hzshop.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.telbevio.xpshop.base.AbstractAsyncActivity;

import java.text.DecimalFormat;

public class HuiCurrencyActivity extends AbstractAsyncActivity{
	
	private TextView usablehuibi,freezehuibi;
	private double usablemoneyhuibi,freezemoneyhuibi;
	/**
	 * Pattern 0.00 always prints two decimals and at least one integer digit, e.g. 12.5 as 12.50
	 * and 0.3 as 0.30.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huibibalance_layout);
		// A missing extra defaults to 0, which is shown as 0.00.
		usablemoneyhuibi = getIntent().getDoubleExtra("HuiBi_balance", 0);
		freezemoneyhuibi=getIntent().getDoubleExtra("HuiBi_freeze",0);
		huicurrency();
	}
	
	private void huicurrency(){
		usablehuibi = (TextView)findViewById(R.id.usablehuibi);
		usablehuibi.setText(decimalFormat.format(usablemoneyhuibi));
		freezehuibi=(TextView)findViewById(R.id.freezehuibi);
		freezehuibi.setText(decimalFormat.format(freezemoneyhuibi));
	}

}
