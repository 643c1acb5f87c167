/*
 * Lets the user enter what they spent at a merchant, plus an optional part that earns no discount,
 * and shows a live split of that bill into cash plus 惠币 using the merchant's discount rate.
 * onCreate reads the merchant and any preset amounts from the Intent, locks preset fields, wires
 * the listeners and then fetches the discount rate. Each edit or checkbox change re-parses the
 * fields into total_price and nodiscount_money, the same fields AddRequestTask later submits.
 * Confirm validates them, shows a summary dialog, and on confirmation posts the order and moves to
 * PayActivity.
 */
package com.hz.hzshop.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.hz.hzshop.pay.PayActivity;
import com.hz.hzshop.widget.AlertDialogEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.O2OOrderInfo;
import com.telbevio.xpshop.entity_new.response.DataResponse;
import com.telbevio.xpshop.util.DataInterface;
import com.telbevio.xpshop.util.LoginManage;

import java.text.DecimalFormat;

public class AddMerchantRecord extends AbstractAsyncActivity {

	/**
	 * Overwritten from the input fields on every edit and on confirm; AddRequestTask sends
	 * whatever value these hold when it runs.
	 */
	double total_price=0;
	double nodiscount_money=0;

	/**
	 * Multiplier for the discountable part; while it stays 1.0 (before the fetch succeeds) the 惠币
	 * share computes to 0 and the whole bill is cash.
	 */
	double discount=1.0;
	
	String merchantId="";
	
	/**
	 * Always two decimals with at least one integer digit, e.g. 5 becomes "5.00" and 0.5 becomes
	 * "0.50".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#0.00");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_merchant_record);
		String merchantName=getIntent().getStringExtra("merchantName");
		merchantId=getIntent().getStringExtra("merchantId");
		// finish() only schedules closing, so the return keeps the rest of setup from running
		// without a merchant.
		if(TextUtils.isEmpty(merchantId)){
			Toast.makeText(this, "无效的商家编号", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// A default of 0 means no preset amount, and the field stays editable.
		total_price=getIntent().getDoubleExtra("totalprice", 0);
		nodiscount_money=getIntent().getDoubleExtra("nodiscountmoney", 0);
		
		TextView txt_merchantName=(TextView)findViewById(R.id.txt_merchantname);
		txt_merchantName.setText(merchantName);
		
		txt_use_money=(TextView)findViewById(R.id.txt_use_money);
		ed_total_price=(EditText)findViewById(R.id.ed_total_price);
		ed_nodiscount_money=(EditText)findViewById(R.id.ed_nodiscount_money);
		ed_nodiscount_money.setVisibility(View.GONE);
		cBox=(CheckBox)findViewById(R.id.cb_isVoucher);

		// A preset positive total locks the amount and hides the checkbox so the user cannot
		// change what is being paid.
		if(total_price>0){
			ed_total_price.setText(decimalFormat.format(total_price));
			ed_total_price.setEnabled(false);
			ed_nodiscount_money.setEnabled(false);
			cBox.setEnabled(false);
			cBox.setVisibility(View.GONE);
		}
		// Runs after the total block, so a preset non-discount amount makes the checkbox visible
		// again, checked and locked; setChecked happens before the listener is attached, so it
		// triggers no recalculation here.
		if(nodiscount_money>0){
			cBox.setEnabled(false);
			cBox.setVisibility(View.VISIBLE);
			cBox.setChecked(true);
			ed_nodiscount_money.setVisibility(View.VISIBLE);
			ed_nodiscount_money.setText(decimalFormat.format(nodiscount_money));			
		}
		cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ed_nodiscount_money.setVisibility(isChecked?View.VISIBLE:View.GONE);
				// Only a user-editable checkbox clears the field; a preset, locked amount is kept.
				if(cBox.isEnabled()){
					ed_nodiscount_money.setText("");
				}
				showRecordInfo();
			}
		});		
		
		// Both fields share one watcher, so any edit refreshes the cash/惠币 line.
		ed_total_price.addTextChangedListener(mTextWatcher);
		ed_nodiscount_money.addTextChangedListener(mTextWatcher);
		
		findViewById(R.id.but_confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isUes=cBox.isChecked();
				// Same parsing as showRecordInfo, but a bad number (e.g. "1.2.3") aborts with a
				// toast instead of failing silently.
				try{
					String str=ed_total_price.getText().toString();
					if(TextUtils.isEmpty(str)){
						total_price=0;
					}else{
						total_price=Double.parseDouble(str);
					}
					
					if(isUes){
						str=ed_nodiscount_money.getText().toString();
						if(TextUtils.isEmpty(str)){
							nodiscount_money=0;
						}else{
							nodiscount_money=Double.parseDouble(str);
						}
					}else{
						nodiscount_money=0;
					}
				}catch(Exception e){
					Toast.makeText(AddMerchantRecord.this, "消费金额错误,请重新输入！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Checked in order: a positive total, then a positive non-discount amount when the
				// box is ticked, then that amount not exceeding the total.
				if(total_price<=0){
					Toast.makeText(AddMerchantRecord.this, "请输入您在商家的消费金额！", Toast.LENGTH_SHORT).show();
				}else if(isUes&&nodiscount_money<=0){
					Toast.makeText(AddMerchantRecord.this, "请输入不享受优惠金额！", Toast.LENGTH_SHORT).show();
				}else if(isUes&&nodiscount_money>total_price){
					Toast.makeText(AddMerchantRecord.this, "请输入不享受优惠金额不能大于消费总额！", Toast.LENGTH_SHORT).show();
				}else{
					AlertDialogEx alertDialogEx = new AlertDialogEx(AddMerchantRecord.this);
					alertDialogEx.setCancelButton("取消",null);
					alertDialogEx.setConfirmButton("确定", new AlertDialogEx.OnClickListener() {
						@Override
						public void onClick(AlertDialogEx dialog, int button) {
							new AddRequestTask().execute();	
						}
					});
					
					double use_money=0;
					double buy_huibi=0;
					// Example: total 100, non-discount 20, discount 0.8 gives discountable 80, 惠币
					// 80 − 64 = 16, cash 100 − 16 = 84.
					buy_huibi=total_price-nodiscount_money-(total_price-nodiscount_money)*discount;		
					use_money=total_price-buy_huibi;
					
					alertDialogEx.setTitle("消费提示");
					
					String total_stp=decimalFormat.format(total_price);
					String nodiscount_stp=decimalFormat.format(nodiscount_money);
					String use_stp=decimalFormat.format(use_money);
					String huibi_stp=decimalFormat.format(buy_huibi);

					String message=String.format("消费总额：<font color='#ff6600'>%s</font>元<br>"
							+"不享受优惠金额：<font color='#ff6600'>%s</font>元<br>"
							+"需支付：<font color='#ff6600'>%s</font>元+<font color='#ff6600'>%s</font>个惠币",
							total_stp,nodiscount_stp,use_stp,huibi_stp);
					alertDialogEx.setMessageGravity(Gravity.LEFT);										
					alertDialogEx.show(Html.fromHtml(message));
				}					
			}
		});
				
		// Started after all listeners are wired; until it returns, discount stays 1.0.
		new MerchantDiscountRequestTask().execute();
	}

	private TextWatcher mTextWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			showRecordInfo();
		}
	};	
	
	CheckBox cBox;
	EditText ed_total_price;
	EditText ed_nodiscount_money;
	TextView txt_discount;
	TextView txt_use_money;
	
	/**
	 * Re-parses both fields into the shared fields and rewrites txt_use_money; on a parse error it
	 * returns silently, leaving the old text and any value already parsed before the exception
	 * (total_price may be updated while nodiscount_money is not).
	 */
	private void showRecordInfo(){
		boolean isUes=cBox.isChecked();
		try{
			String str=ed_total_price.getText().toString();
			if(TextUtils.isEmpty(str)){
				total_price=0;
			}else{
				total_price=Double.parseDouble(str);
			}
			
			if(isUes){
				str=ed_nodiscount_money.getText().toString();
				if(TextUtils.isEmpty(str)){
					nodiscount_money=0;
				}else{
					nodiscount_money=Double.parseDouble(str);
				}
			}else{
				nodiscount_money=0;
			}
		}catch(Exception e){
			return;
		}		
		
		double use_money=0;
		double buy_huibi=0;

		buy_huibi=total_price-nodiscount_money-(total_price-nodiscount_money)*discount;		
		use_money=total_price-buy_huibi;	
		
		String use_stp=decimalFormat.format(use_money);
		String huibi_stp=decimalFormat.format(buy_huibi);

		String message=String.format(
				"需支付现金<font color='#ff6600'>%s</font>元+<font color='#ff6600'>%s</font>个惠币",
				use_stp,huibi_stp);
		
		txt_use_money.setText(Html.fromHtml(message));		
	}
	
	/**
	 * Posts the order for the logged-in user; status 0 hands the returned order to PayActivity and
	 * closes this screen, another status shows the server message, and null shows the network
	 * error.
	 */
	private class AddRequestTask extends AsyncTask<Void, Void, DataResponse<O2OOrderInfo>>{
		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
		}

		@Override
		protected DataResponse<O2OOrderInfo> doInBackground(
				Void... params) {
			return DataInterface.MerPayMerchantOrder(merchantId, LoginManage.getId(), total_price, nodiscount_money);
		}

		@Override
		protected void onPostExecute(DataResponse<O2OOrderInfo> result) {		
			dismissProgressDialog();
		
			if(result!=null){
				if(result.getStatus()==0){
					O2OOrderInfo orderInfo = result.getData();
					Intent intent=new Intent(AddMerchantRecord.this,PayActivity.class);
					intent.putExtra("O2O_Order", orderInfo);
					
					startActivity(intent);
					finish();
				}else{				
					Toast.makeText(AddMerchantRecord.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();					
				}
			}else{
				Toast.makeText(AddMerchantRecord.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}									
		}	
	}
	
	/**
	 * Any failure, null or non-zero status, closes the activity, so the form is never used without
	 * a fetched rate; success stores the rate and refreshes the summary line.
	 */
	private class MerchantDiscountRequestTask extends AsyncTask<Void, Void, DataResponse<Double>>{
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在获取商家折扣信息..");
		}

		@Override
		protected DataResponse<Double> doInBackground(
				Void... params) {
			return DataInterface.GetMerchantDiscount(merchantId);
		}

		@Override
		protected void onPostExecute(DataResponse<Double> result) {		
			dismissProgressDialog();
		
			if(result!=null&&result.getStatus()==0){
				discount=result.getData();	
				showRecordInfo();
			}else{
				if(result!=null){
					Toast.makeText(AddMerchantRecord.this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(AddMerchantRecord.this, "获取商家折扣失败", Toast.LENGTH_SHORT).show();
				}
				finish();
			}									
		}	
	}	
}
