/*
 * Lists the member's coupons filtered by status (active, used or expired), ten per page. Three tab
 * buttons set couponStatus and restart at page 1, and stopping a scroll at the bottom loads the
 * next page. CouponsMemerRequestTask reads nowPage and couponStatus in the background and passes
 * its result to loadListViewCoupons, which appends it to couponsMembers for the adapter. Each tab
 * switch increments requestGeneration, and a task whose captured generation no longer matches
 * drops its result, so a late reply for the old tab cannot reach the new list. Tapping a row opens
 * CouponDetailActivity with that coupon.
 */
package com.hz.hzshop.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hz.hzshop.Adapter.CouponMemberAdapter;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.TextViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.CouponsMember;
import com.telbevio.xpshop.entity_new.request.CouponsMemberListRequest;
import com.telbevio.xpshop.entity_new.response.CouponsMemberListResponse;
import com.telbevio.xpshop.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponMeberActivity extends AbstractAsyncActivity {
	ListView couponListView = null;
	int nowPage = 1;
	int pageSize = 10;
	String couponStatus = CouponsMember.COUPON_ACTIVE;
	List<CouponsMember> couponsMembers = new ArrayList<CouponsMember>();
	CouponMemberAdapter couponAdapter = null;
	TextViewEx but_coupon_active, but_coupon_used, but_coupon_outTime;
	/**
	 * isLoadNextPage is set once the end of the list has been seen, and it is cleared only when a
	 * current task finishes. isLoading blocks a second page request while one is in flight.
	 */
	private boolean isLoadNextPage = false;
	private boolean isLoading = false;
	/**
	 * Incremented on each tab switch; each task captures it at creation and compares it on
	 * completion.
	 */
	private int requestGeneration = 0;
	private View footView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_meber_activity_layout);
		// Inflated without a parent and kept hidden except while a next page is loading.
		footView = this.getLayoutInflater().inflate(R.layout.list_foot, null);
		footView.setVisibility(View.GONE);
		but_coupon_active = (TextViewEx) findViewById(R.id.but_coupon_active);
		but_coupon_active.setTextColor(Color.WHITE);
		but_coupon_active.setActivated(true);
		but_coupon_active.setOnClickListener(onClickListener);
		but_coupon_used = (TextViewEx) findViewById(R.id.but_coupon_used);
		but_coupon_used.setOnClickListener(onClickListener);
		but_coupon_outTime = (TextViewEx) findViewById(R.id.but_coupon_outTime);
		but_coupon_outTime.setOnClickListener(onClickListener);
		couponAdapter = new CouponMemberAdapter(this, couponsMembers,
				couponStatus);
		couponListView = (ListView) findViewById(R.id.lv_Coupons_Meber);
		couponListView.setAdapter(couponAdapter);
		couponListView.setOnItemClickListener(onItemClickListener);
		couponListView.addFooterView(footView);
		couponListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A next page is requested only when scrolling has stopped, onScroll has seen the
				// last item and no task is running.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (isLoadNextPage && !isLoading) {
						nowPage++;
						new CouponsMemerRequestTask().execute();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					isLoadNextPage = true;
				}
			}
		});
		new CouponsMemerRequestTask().execute();
	}

	/*
	 * 点击事件监听触发请求
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			but_coupon_active.setTextColor(Color.BLACK);
			but_coupon_active.setActivated(false);
			but_coupon_used.setTextColor(Color.BLACK);
			but_coupon_used.setActivated(false);
			but_coupon_outTime.setTextColor(Color.BLACK);
			but_coupon_outTime.setActivated(false);
			switch (view.getId()) {
			case R.id.but_coupon_active:
				couponStatus = CouponsMember.COUPON_ACTIVE;
				but_coupon_active.setTextColor(Color.WHITE);
				but_coupon_active.setActivated(true);
				break;
			case R.id.but_coupon_used:
				couponStatus = CouponsMember.COUPON_USED;
				but_coupon_used.setTextColor(Color.WHITE);
				but_coupon_used.setActivated(true);
				break;
			case R.id.but_coupon_outTime:
				couponStatus = CouponsMember.COUPON_OUT_TIME;
				but_coupon_outTime.setTextColor(Color.WHITE);
				but_coupon_outTime.setActivated(true);
				break;
			default:
				return;
			}
			nowPage = 1;
			// This marks any task still in flight as stale before the list is cleared and reloaded
			// for the new status.
			requestGeneration++;
			couponsMembers.clear();
			// The adapter is given the new status so it can draw rows for that status.
			couponAdapter.setNowStatus(couponStatus);
			couponAdapter.notifyDataSetChanged();
			new CouponsMemerRequestTask().execute();
		}
	};

	/*
	 * 点击查看详细信息
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer row sits at index couponsMembers.size(), so this check keeps clicks on it
			// from reaching get().
			if (position < couponsMembers.size()) {
				Intent intent = new Intent(CouponMeberActivity.this,
						CouponDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putSerializable("CouponInfo",
						couponsMembers.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	private void loadListViewCoupons(CouponsMemberListResponse result) {
		// Rows are only appended here; clearing is done by the tab switch. A failed request leaves
		// the list as it was and steps a later page back, so the next scroll asks for it again.
		if (result != null && result.getCouponsList() != null) {
			couponsMembers.addAll(result.getCouponsList());
		} else if (result == null && nowPage > 1) {
			nowPage--;
		}
		couponAdapter.notifyDataSetChanged();
	}

	private class CouponsMemerRequestTask extends
			AsyncTask<Void, Void, CouponsMemberListResponse> {
		/**
		 * Field initializers run when the task is constructed on the UI thread, so this holds the
		 * generation current at the moment the task was started.
		 */
		private final int generation = requestGeneration;

		@Override
		protected CouponsMemberListResponse doInBackground(Void... params) {
			CouponsMemberListRequest request = new CouponsMemberListRequest(
					nowPage, pageSize, couponStatus);
			return new RestUtil()
					.post(request, CouponsMemberListResponse.class);
		}

		@Override
		protected void onPreExecute() {
			isLoading = true;
			// A scroll-triggered load shows only the footer; other loads use the full-screen
			// dialog.
			if (isLoadNextPage) {
				footView.setVisibility(View.VISIBLE);
			} else {
				showLoadingProgressDialog();
			}
		}

		@Override
		protected void onPostExecute(CouponsMemberListResponse result) {
			// A stale result returns before touching the dialog, the list or the flags, and leaves
			// them to the newer task.
			if (generation != requestGeneration) {
				return;
			}
			dismissProgressDialog();
			loadListViewCoupons(result);
			footView.setVisibility(View.GONE);
			// Both flags are reset only here, so after a failed page a new scroll to the bottom
			// retries it.
			isLoading = false;
			isLoadNextPage = false;
		}
	}
}
