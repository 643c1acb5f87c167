/*
 * Shows the signed-in member's recommended members as a paged list, ten records per request.
 * onCreate binds the adapter to the shared records list and starts the first request. Later
 * requests come from the list's next-page callback and from noDataRefresh. Each
 * RecommendListRequestTask reads pageNo when it runs and posts the request off the main thread.
 * Back on the main thread it replaces or extends records, updates the total count and pageCount,
 * and toggles the empty view.
 */
package com.telbevio.xpshop.mall;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.Adapter.MyRecommendListAdapter;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.ListViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MyRecommend;
import com.telbevio.xpshop.entity_new.request.MyRecommendRequest;
import com.telbevio.xpshop.entity_new.response.MyRecommendResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的推广列表
 */
public class RecommendListActivity extends AbstractAsyncActivity {
	/**
	 * Page being requested. It is raised before a next-page request and lowered again if that
	 * request returns null.
	 */
	int pageNo = 1;
	int pageSize = 10;
	/**
	 * Total pages from the last response. It starts at 1, so no next page is offered before a
	 * response arrives.
	 */
	long pageCount = 1;

	/**
	 * Backing list shared with the adapter. Tasks clear or extend it in place, so
	 * notifyDataSetChanged is enough to refresh the view.
	 */
	private List<MyRecommend> records = new ArrayList<MyRecommend>();
	private MyRecommendListAdapter merchantConsumeAdapter;
	private TextView  countView =null ;
	private ListViewEx liveView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_recommend_list_layout);

		countView = (TextView) findViewById(R.id.txt_rMemberCount);
		liveView = (ListViewEx) findViewById(R.id.lv_recommends);
		merchantConsumeAdapter = new MyRecommendListAdapter(this, records, null);
		liveView.setAdapter(merchantConsumeAdapter);
		liveView.setOnPageListener(new ListViewEx.OnPageListene() {
			@Override
			public boolean onLoadNextPage(AbsListView view) {
				boolean hasNextPage = false;
				// Example: with pageCount 3 and pageNo 2, pageNo becomes 3, a request starts and
				// true is returned. At pageNo 3 the callback returns false.
				if (pageCount > pageNo) {
					hasNextPage = true;
					pageNo++;
					new RecommendListRequestTask().execute();
				}
				return hasNextPage;
			}
		});
		new RecommendListRequestTask().execute();
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void noDataRefresh() {
		// Resetting to page 1 makes the task show the progress dialog and clear records before
		// adding the new result.
		pageNo = 1;
		new RecommendListRequestTask().execute();
	}

	/**
	 * 请求推荐列表数据
	 */
	private class RecommendListRequestTask extends AsyncTask<Void, Void, MyRecommendResponse> {
		@Override
		protected MyRecommendResponse doInBackground(Void... params) {
			MyRecommendRequest myRecord = new MyRecommendRequest(LoginManage.getId(), pageNo, pageSize);
			RestUtil rest = new RestUtil();
			return rest.post(myRecord, MyRecommendResponse.class);
		}

		@Override
		protected void onPreExecute() {
			// Only a first-page load shows the dialog. Later pages rely on the list's own loading
			// state, which onPostExecute dismisses.
			if (pageNo == 1) {
				showLoadingProgressDialog();
			}
		}

		@Override
		protected void onPostExecute(MyRecommendResponse result) {
			liveView.dismissLoading();
			dismissProgressDialog();
			// A response whose member list is null changes nothing except the empty-view state.
			if (result != null && result.getrMembers() != null) {
				// Page 1 replaces the list and later pages append to it.
				if (pageNo == 1)
					records.clear();
				countView.setText(result.getTotalCount() + "");
				pageCount = result.getTotalPage();
				records.addAll(result.getrMembers());
				merchantConsumeAdapter.notifyDataSetChanged();
			} else if (result == null) {
				Toast.makeText(RecommendListActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				// Rolling pageNo back lets the next page request retry the same page.
				if (pageNo > 1)
					pageNo--;
			}
			// The empty view shows whenever no records remain after this update.
			triggerNoDataView(records.size() != 0 ? false : true);
		}
	}
}
