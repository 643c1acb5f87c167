/*
 * Shows the user's orders one page at a time, filtered by one of two period choices, and opens the
 * detail screen for a tapped order. Every load goes through OrderRequestTask, which posts
 * pageSize, pageNo and isMonth, and then passes the result to refreshResults. The pull listener,
 * the period radio buttons and noDataRefresh share pageNo, totalPage and isLoading. A top pull
 * reloads page 1, a bottom pull appends the next page, and refreshResults rolls pageNo back when a
 * load brings nothing.
 */
package com.telbevio.xpshop.mall;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.WListViewEx;
import com.telbevio.xpshop.base.AbstractAsyncFragment;
import com.telbevio.xpshop.entity_new.MoSimpleOrder;
import com.telbevio.xpshop.entity_new.request.OrderListRequest;
import com.telbevio.xpshop.entity_new.response.OrderListResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends AbstractAsyncFragment {
	private WListViewEx lv;
	private MoSimpleOrderAdapter adapter;
	private List<MoSimpleOrder> mosimpleorder;
	/**
	 * Page state shared by the pull listener, the radio listener and refreshResults; pageNo starts
	 * at 1 and totalPage is 1 until a response says otherwise.
	 */
	int pageSize = 10;
	int pageNo = 1;
	int isMonth = 1;
	int totalPage = 1;
	/**
	 * True while the list's own pull indicator is showing, so the task skips the blocking dialog.
	 */
	private boolean isLoading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.m_order_list_layout,
				container, false);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mosimpleorder = new ArrayList<MoSimpleOrder>();
		final View emptyView = view.findViewById(R.id.view_no_data);
		
		lv = (WListViewEx) view.findViewById(R.id.lv_car);
		lv.setEmptyView(emptyView);
		RadioButton but_month = (RadioButton) view.findViewById(R.id.order_month);
		but_month.setChecked(true);
		but_month.setOnCheckedChangeListener(listener);
		RadioButton but_month1 = (RadioButton) view.findViewById(R.id.order_month1);
		but_month1.setOnCheckedChangeListener(listener);
		
		lv.setAdapter(adapter = new MoSimpleOrderAdapter(getActivity(),
				mosimpleorder));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps on positions past the loaded orders, such as a footer row.
				if (position < mosimpleorder.size()) {
					Intent intent = new Intent(getActivity(),
							OrderDetailActivity.class);
					intent.putExtra("ordernumber", mosimpleorder.get(position)
							.getOrderNum());
					OrderListFragment.this.startActivity(intent);
				}
			}
		});
		lv.setOnOverScrollListener(new WListViewEx.OnOverScrollListener() {

			@Override
			public boolean onTopOverScrolling(int progress) {
				// A top pull counts as a refresh only past a progress of 80.
				return progress > 80;
			}

			@Override
			public boolean onLoading(boolean isTopPull, boolean isBottomPull) {
				if (isTopPull) {
					pageNo = 1;
				} else {
					// With totalPage 3 and pageNo 3 a bottom pull loads nothing; otherwise pageNo
					// advances before the request reads it.
					if (pageNo >= totalPage)
						return false;
					pageNo++;
				}

				isLoading = true;
				new OrderRequestTask().execute();
				return true;
			}

			@Override
			public void onLoaded() {
				isLoading = false;
			}

			@Override
			public boolean onBottomOverScrolling(int progress) {
				// Bottom loading is offered only while pages remain, matching the check in
				// onLoading.
				return (progress > 80) && (pageNo < totalPage);
			}

			@Override
			public boolean isShowBottom() {
				return pageNo < totalPage;
			}

		});
		new OrderRequestTask().execute();
	}

	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Both radio buttons fire this listener, so only the newly checked one acts, and each
			// switch restarts from page 1 with an empty list and a fresh request.
			if (isChecked) {
				if (buttonView.getId() == R.id.order_month) {
					isMonth = 1;
					pageNo =1;
				}
				if (buttonView.getId() == R.id.order_month1) {
					isMonth = 2;
					pageNo =1;
				}
				// Cleared so that this load shows the progress dialog.
				isLoading = false;
				mosimpleorder.clear();
				adapter.notifyDataSetChanged();
				new OrderRequestTask().execute();
			}

		}
	};

	private class OrderRequestTask extends
			AsyncTask<Void, Void, OrderListResponse> {
		
		@Override
		protected void onPreExecute() {
			if (!isLoading)
				showLoadingProgressDialog();
		}

		@Override
		protected OrderListResponse doInBackground(Void... params) {
			return	new RestUtil().post(new OrderListRequest(LoginManage.getId()+ "", pageSize, pageNo, isMonth),
					OrderListResponse.class);
		}

		@Override
		protected void onPostExecute(OrderListResponse result) {
			// The overscroll indicator is hidden before the results are applied, whether or not
			// the request succeeded.
			lv.heidOverScrollLoading();
			refreshResults(result);
			dismissProgressDialog();
			// The no-data view is driven by the list size after refreshResults has applied this
			// page.
			triggerNoDataView(mosimpleorder.size()==0);
		}
	}
	@Override
	public void noDataRefresh() {
		pageNo = 1;
		new OrderRequestTask().execute();
	}

	private void refreshResults(OrderListResponse result) {
		if(result==null){
			// Steps back the page the failed request asked for, so the next bottom pull asks for
			// it again.
			pageNo--;
			if (getActivity() != null)
				Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
		}else{
			List<MoSimpleOrder> temp = result.getOrderList();
			// An empty first page clears the list. An empty later page undoes the advance. Once
			// no pages remain, a toast appears and the adapter is not notified.
			if (temp == null||temp.isEmpty()) {
				if (pageNo == 1) {
					mosimpleorder.clear();
					adapter.notifyDataSetChanged();
					return;
				}
				pageNo--;
				if (totalPage <= pageNo) {
					if (getActivity() != null)
						Toast.makeText(getActivity(), "已经是最后一页", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {	
				// Page 1 replaces the list, which covers a top-pull refresh and a period change;
				// later pages append to it.
				if (pageNo == 1) {
					mosimpleorder.clear();
				}
				totalPage = result.getTotalPage();
				// A reported 0 is treated as one page, so pageNo < totalPage is false and bottom
				// loading stays off.
				if (totalPage == 0)
					totalPage = 1;
				mosimpleorder.addAll(temp);
				
				adapter.notifyDataSetChanged();
			}
		}
	}

}
