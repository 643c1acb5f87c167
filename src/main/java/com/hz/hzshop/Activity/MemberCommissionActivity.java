/*
 * Shows a member's commission totals and two paged lists switched by a radio group: recommended
 * members in records and brokerage entries in brokerageList. The activity owns both lists and
 * passes them to one adapter, whose type picks the list shown. MemberBrokerageRequestTask posts
 * the logged-in id with pageNo and pageSize. Each response refreshes the totals and appends to
 * both lists. The single pageCount from the response decides in onLoadNextPage whether another
 * page is fetched for both lists.
 */
package com.hz.hzshop.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.Adapter.MyRecommendListAdapter;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.ListViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MemberBrokerage;
import com.telbevio.xpshop.entity_new.MyRecommend;
import com.telbevio.xpshop.entity_new.request.MemberBrokerageRequest;
import com.telbevio.xpshop.entity_new.response.MemberBrokerageResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MemberCommissionActivity extends AbstractAsyncActivity{
	
	private TextView amount;
	int pageNo=1;
	long pageCount=1;
	int pageSize=20;
	private ListViewEx liveView;
	private TextView balance=null;
	private TextView brokerage=null;
	private TextView monthReturnHuibi=null;
	private TextView totalReturnAmtHuiBi=null;
	private List<MyRecommend> records = new ArrayList<MyRecommend>();
	private List<MemberBrokerage> brokerageList=new ArrayList<MemberBrokerage>();
	private MyRecommendListAdapter merchantConsumeAdapter;
	private RadioGroup group;
	private TextView member = null;
	/**
	 * All amounts show two decimals, so 12.5 becomes "12.50".
	 */
	DecimalFormat format = new DecimalFormat(
			"0.00");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.membervip_layout);
		member = (TextView) findViewById(R.id.tv_member);
		amount = (TextView)findViewById(R.id.amount1);
		monthReturnHuibi=(TextView)findViewById(R.id.monthHuibi);
		totalReturnAmtHuiBi=(TextView)findViewById(R.id.totalHuiBi);
		balance=(TextView)findViewById(R.id.txt_balance1);
		brokerage=(TextView)findViewById(R.id.txt_brokerage1);
		liveView=(ListViewEx)findViewById(R.id.lv_recommends1);
		merchantConsumeAdapter = new MyRecommendListAdapter(this,
				records,brokerageList);
		liveView.setAdapter(merchantConsumeAdapter);
		liveView.setOnPageListener(new ListViewEx.OnPageListene(){

			@Override
			public boolean onLoadNextPage(AbsListView view) {
				if (pageCount > pageNo) {
					pageNo++;
					new MemberBrokerageRequestTask().execute();
					return true;
				}
				return false;
			
			}});
		group=(RadioGroup)findViewById(R.id.member_group);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Switching tabs only changes the adapter type and the no-data view. Both lists
				// are already loaded, so no request is sent.
				if (checkedId == R.id.but_member_menu2) {
					merchantConsumeAdapter.setType(1);
					triggerNoDataView(brokerageList.size() == 0);
				}
				else if (checkedId == R.id.but_member_menu1) {
					merchantConsumeAdapter.setType(0);
					triggerNoDataView(records.size() == 0);
				}
			}
		});
		
		new MemberBrokerageRequestTask().execute();
	}
	
	private class MemberBrokerageRequestTask extends AsyncTask<Void, Void, MemberBrokerageResponse> {
		
		@Override
		protected MemberBrokerageResponse doInBackground(Void... params) {
			MemberBrokerageRequest request = new MemberBrokerageRequest(LoginManage.getId(),pageNo,pageSize);
			return new RestUtil().post(request,
					MemberBrokerageResponse.class);
		}
	
		@Override
		protected void onPreExecute() {
			if (pageNo == 1)
				showLoadingProgressDialog();
		}
	
		@Override
		protected void onPostExecute(MemberBrokerageResponse result) {
			liveView.dismissLoading();
			dismissProgressDialog();
			if (result != null) {
				// Page 1 clears both lists together because one response fills both.
				if (pageNo == 1) {
					brokerageList.clear();
					records.clear();
				}
				amount.setText(format.format(result.getSumSppHuiBi()));
				monthReturnHuibi.setText(format.format(result.getMonthReturnHuibi())+"惠币");
				totalReturnAmtHuiBi.setText(format.format(result.getTotalReturnAmtHuiBi())+"惠币");
				balance.setText(format.format(result.getMonthReturnCash())+"现金");
				brokerage.setText(format.format(result.getTotalReturnAmt())+"现金");
				member.setText(Integer.toString(result.getIntroduceCount()));
				// One page count drives paging for both lists. The longer list keeps paging, and
				// the shorter one simply stops growing.
				pageCount = result.getPageCount();
				if (result.getArrayList() != null)
					brokerageList.addAll(result.getArrayList());
				if (result.getSpplist() != null)
					records.addAll(result.getSpplist());
				merchantConsumeAdapter
						.notifyDataSetChanged();
			} else if (null == result) {
				// This undoes the increment from onLoadNextPage, so the failed page is requested
				// again later.
				if (pageNo > 1)
					pageNo--;
				Toast.makeText(MemberCommissionActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}
			// The no-data view follows the list on screen. Type 0 shows records and any other type
			// shows brokerageList, matching the radio handler.
			if(merchantConsumeAdapter.getType() == 0)
			{
				triggerNoDataView(records.size() == 0);
			}
			else
			{
				triggerNoDataView(brokerageList.size() == 0);
			}
		}
	}
	@Override
	public void noDataRefresh() {
		// pageNo is not reset here. The lists are cleared only if pageNo is already 1; otherwise
		// the current page is fetched again and appended.
		new MemberBrokerageRequestTask().execute();
	}
	
}
