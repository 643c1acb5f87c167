/*
 * Shows a member's credit account: a summary request fills the total and available limits and the
 * current and coming bill amounts, while one list view switches between two tabs of bills. Each
 * tab keeps its own list, adapter and page number. isOutBill picks the tab, and query() either
 * reuses that tab's loaded list or starts its request task, whose result fills the list and
 * attaches its adapter. The first tab's header view is added when it is shown and removed for the
 * second tab. All three request tasks show a progress dialog before running and dismiss it when
 * done.
 */
package com.hz.hzshop.Activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.Adapter.CreditHadBillAdapter;
import com.hz.hzshop.Adapter.CreditHavingBillAdapter;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.TextViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.CreditHadBill;
import com.telbevio.xpshop.entity_new.CreditHavingBill;
import com.telbevio.xpshop.entity_new.request.CreditBillSurveyRequest;
import com.telbevio.xpshop.entity_new.request.CreditHadBillRequest;
import com.telbevio.xpshop.entity_new.request.CreditHavingBillRequest;
import com.telbevio.xpshop.entity_new.response.CreditBillSurveyResponse;
import com.telbevio.xpshop.entity_new.response.CreditHadBillResponse;
import com.telbevio.xpshop.entity_new.response.CreditHavingBillResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyCreditBillActivity extends AbstractAsyncActivity implements View.OnClickListener {
	private TextView txt_total,txt_available,txt_currentBillAmt,txt_comingBillAmt;
	private TextViewEx but_creditOut,but_creditNo;
	private ListView lv_credit;
	private CreditHadBillAdapter creditHadBillAdapter;
	private CreditHavingBillAdapter creditHavingBillAdapter;
	/**
	 * Page requested for the first tab; 1 means the response replaces the list instead of
	 * appending to it.
	 */
	int pageNo=1;
	/**
	 * Page requested for the second tab, with the same rule as pageNo.
	 */
	int pageNo1=1;
	private View headerView;
	int pageSize=15;
	/**
	 * True while the first tab is selected; starts true to match the first button being styled as
	 * active.
	 */
	boolean isOutBill=true;
	/**
	 * Backing lists handed to the adapters, so they are changed in place and never reassigned.
	 */
	private List<CreditHadBill> outCreditHadBills=new ArrayList<CreditHadBill>();
	private List<CreditHavingBill> creditHavingBills=new ArrayList<CreditHavingBill>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditbill_layout);
		headerView=getLayoutInflater().inflate(R.layout.credit_item_head, null);
		txt_total=(TextView)findViewById(R.id.txt_total);
		txt_available=(TextView)findViewById(R.id.txt_available);
		txt_currentBillAmt=(TextView)findViewById(R.id.txt_currentBillAmt);
		txt_comingBillAmt=(TextView)findViewById(R.id.txt_comingBillAmt);
		but_creditOut=(TextViewEx)findViewById(R.id.but_credit_1);
		but_creditOut.setActivated(true);
		but_creditOut.setTextColor(Color.WHITE);
		but_creditOut.setOnClickListener(this);
		but_creditNo=(TextViewEx)findViewById(R.id.but_credit_2);
		but_creditNo.setOnClickListener(this);
		lv_credit=(ListView)findViewById(R.id.lv_credit);
		lv_credit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		creditHadBillAdapter=new CreditHadBillAdapter(this, outCreditHadBills);
		creditHavingBillAdapter=new CreditHavingBillAdapter(this, creditHavingBills);
		// The summary and the first tab's list are requested together, each with its own progress
		// dialog.
		new CreditBillSurveyRequestTask().execute();
		query();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_credit_1:
			// The guard makes a tap on the tab already selected do nothing; only a real switch
			// restyles both buttons and queries.
			if (!isOutBill) {
				isOutBill=true;
				but_creditOut.setActivated(true);
				but_creditOut.setTextColor(Color.WHITE);
				but_creditNo.setActivated(false);
				but_creditNo.setTextColor(Color.BLACK);
				query();
			}
			break;
		case R.id.but_credit_2:
			if (isOutBill) {
				isOutBill=false;
				but_creditOut.setActivated(false);
				but_creditOut.setTextColor(Color.BLACK);
				but_creditNo.setActivated(true);
				but_creditNo.setTextColor(Color.WHITE);
				query();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * An empty cached list counts as not loaded, so the page resets to 1 and the tab's task is
	 * started; a non-empty list is shown at once. A tab whose request returned nothing is
	 * therefore fetched again each time it is reselected.
	 */
	private void query() {
		if (isOutBill) {
			// The adapter is detached before the header is added, so the header is in place when
			// an adapter is attached again.
			lv_credit.setAdapter(null);
			lv_credit.addHeaderView(headerView);
			if(outCreditHadBills.size()==0){
				pageNo=1;
				outCreditHadBills.clear();
				new CreditHadBillRequestTask().execute();
			}else{
				lv_credit.setAdapter(creditHadBillAdapter);
				triggerNoDataView(outCreditHadBills.size() == 0);
			}
		}else{
			lv_credit.removeHeaderView(headerView);
			if(creditHavingBills.size()==0){
				pageNo1=1;
				creditHavingBills.clear();
				new CreditHavingBillRequestTask().execute();
			}else{
				lv_credit.setAdapter(creditHavingBillAdapter);
				triggerNoDataView(creditHavingBills.size() == 0);
			}
		}
		
	}
	private class CreditBillSurveyRequestTask extends AsyncTask<Void, Void, CreditBillSurveyResponse> {

		@Override
		protected CreditBillSurveyResponse doInBackground(Void... params) {
			CreditBillSurveyRequest request=new CreditBillSurveyRequest(LoginManage.getId());
			RestUtil rest=new RestUtil();
			CreditBillSurveyResponse response=rest.post(request, CreditBillSurveyResponse.class);
			return response;
		}

		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
		}
		@Override
		protected void onPostExecute(CreditBillSurveyResponse result) {
			dismissProgressDialog();
			showResult(result);
		}
	}
	private class CreditHadBillRequestTask extends AsyncTask<Void, Void, CreditHadBillResponse> {
		@Override
		protected CreditHadBillResponse doInBackground(Void... params) {
			CreditHadBillRequest request=new CreditHadBillRequest(LoginManage.getId(), pageNo, pageSize);
			RestUtil rest=new RestUtil();
			CreditHadBillResponse response=rest.post(request, CreditHadBillResponse.class);
			return response;
		}

		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
		}
		@Override
		protected void onPostExecute(CreditHadBillResponse result) {
			dismissProgressDialog();
			if (result != null&&result.getArrayList()!=null) {
				// With pageNo 1 the fresh page replaces earlier entries; any higher page is
				// appended.
				if (pageNo == 1) {
					outCreditHadBills.clear();
				}
				outCreditHadBills.addAll(result.getArrayList());
			}else if (result == null) {
				Toast.makeText(MyCreditBillActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			// The adapter is attached only when another one is in place; otherwise it is told its
			// data changed, which keeps the current list view.
			if (lv_credit.getAdapter() != creditHadBillAdapter) {
				lv_credit.setAdapter(creditHadBillAdapter);
			}else {
				creditHadBillAdapter.notifyDataSetChanged();
			}
			// Evaluated after an error too, so a failed first load reports an empty list.
			triggerNoDataView(outCreditHadBills.size() == 0);
		}
	}
	
	private class CreditHavingBillRequestTask extends AsyncTask<Void, Void, CreditHavingBillResponse> {
		@Override
		protected CreditHavingBillResponse doInBackground(Void... params) {
			CreditHavingBillRequest request=new CreditHavingBillRequest(LoginManage.getId(), pageNo1, pageSize);
			RestUtil rest=new RestUtil();
			CreditHavingBillResponse response=rest.post(request, CreditHavingBillResponse.class);
			return response;
		}

		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
		}
		@Override
		protected void onPostExecute(CreditHavingBillResponse result) {
			dismissProgressDialog();
			if (result != null&&result.getArrayList()!=null) {
				// Same handling as the first tab, using pageNo1 and the second list.
				if (pageNo1 == 1) {
					creditHavingBills.clear();
				}
				creditHavingBills.addAll(result.getArrayList());
			}else if (result == null) {
				Toast.makeText(MyCreditBillActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			if (lv_credit.getAdapter() != creditHavingBillAdapter) {
				lv_credit.setAdapter(creditHavingBillAdapter);
			}else {
				creditHavingBillAdapter.notifyDataSetChanged();
			}
			triggerNoDataView(creditHavingBills.size() == 0);
		}
	}
	/**
	 * With state 0 each amount is formatted to two decimals after a yuan sign: 1500 shows as
	 * ￥1500.00 and 0.5 as ￥0.50. Any other state shows a toast and leaves the fields unchanged; a
	 * null response shows the network error.
	 */
	private void showResult(CreditBillSurveyResponse result) {
		if (result!=null) {
			if (result.getState() == 0) {
				DecimalFormat deg = new DecimalFormat("#0.00");
				txt_total.setText("￥"+deg.format(result.getTotalCreditLimit()));
				txt_available.setText("￥"+deg.format(result.getAvailableCreditLimit()));
				txt_currentBillAmt.setText("￥"+deg.format(result.getCurrentBillAmt()));
				txt_comingBillAmt.setText("￥"+(deg.format(result.getComingBillAmt())));
			} else{
				Toast.makeText(MyCreditBillActivity.this, "无本期账单", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(MyCreditBillActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}
}
