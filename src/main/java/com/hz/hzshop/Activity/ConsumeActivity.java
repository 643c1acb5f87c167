/*
 * Lists merchant consumption records page by page, with a radio group switching between all
 * records and the current month. pageNo, isMonth and records are shared by the listeners and
 * ConsumeRequestTask. A listener sets the page and filter, then starts a task that reads them in
 * the background and adds its page to records in onPostExecute. pageCount from the latest response
 * decides whether scrolling may ask for more.
 */
package com.hz.hzshop.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.hz.hzshop.Adapter.MerchantConsumeAdapter;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.ListViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MerchantRecord;
import com.telbevio.xpshop.entity_new.request.MerchantRecordRequest;
import com.telbevio.xpshop.entity_new.response.MerchantRecordResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

public class ConsumeActivity extends AbstractAsyncActivity {
	/**
	 * 1 limits the request to the current month, 0 asks for all records; it is sent with every
	 * page request.
	 */
	int isMonth = 0;
	private ListViewEx liveView;
	private MerchantConsumeAdapter merchantConsumeAdapter;
	int pageNo = 1;
	int pageSize = 10;
	int pageCount = 1;
	private List<MerchantRecord> records = new ArrayList<MerchantRecord>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume_layout);
		liveView = (ListViewEx) this.findViewById(R.id.iv_consume);
		merchantConsumeAdapter = new MerchantConsumeAdapter(this, records);
		liveView.setAdapter(merchantConsumeAdapter);

		RadioGroup group = (RadioGroup) this.findViewById(R.id.menu_group);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A filter change restarts at page 1 and empties the list at once, so rows from
				// the old filter never mix with the new ones.
				pageNo = 1;
				if (checkedId == R.id.but_consume_menu2)
					isMonth = 1;// 本月
				else
					isMonth = 0;
				records.clear();
				merchantConsumeAdapter.notifyDataSetChanged();
				new ConsumeRequestTask().execute();
			}
		});
		liveView.setOnPageListener(new ListViewEx.OnPageListene() {
			public boolean onLoadNextPage(AbsListView lv) {
				boolean isLoadNextPage = false;
				// Loads only while the server reports more pages: with pageCount 3 and pageNo 3
				// nothing is requested and false is returned to the list.
				if (pageCount > pageNo) {
					pageNo++;
					isLoadNextPage = true;
					new ConsumeRequestTask().execute();
				}
				return isLoadNextPage;
			}
		});
		new ConsumeRequestTask().execute();
	}
	@Override
	public void noDataRefresh() {
		pageNo = 1;
		new ConsumeRequestTask().execute();
	}
	private class ConsumeRequestTask extends
			AsyncTask<Void, Void, MerchantRecordResponse> {
		@Override
		protected MerchantRecordResponse doInBackground(Void... params) {
			MerchantRecordRequest request = new MerchantRecordRequest(
					LoginManage.getId(), pageNo, pageSize, isMonth);
			return new RestUtil().post(request, MerchantRecordResponse.class);
		}

		@Override
		protected void onPreExecute() {
			// Only the first page shows the full-screen dialog; later pages use the list's own
			// loading indicator, which onPostExecute dismisses.
			if (pageNo == 1)
				showLoadingProgressDialog();
		}

		@Override
		protected void onPostExecute(MerchantRecordResponse result) {
			liveView.dismissLoading();
			dismissProgressDialog();
			if (result != null && result.getArrayList() != null) {
				// Page 1 replaces the list, so a refresh does not duplicate rows.
				if (pageNo == 1)
					records.clear();
				pageCount = result.getPageCount();
				records.addAll(result.getArrayList());
				merchantConsumeAdapter.notifyDataSetChanged();
			} else if (result == null) {
				// On a network failure a later page is stepped back so that the next scroll asks
				// for the same page again.
				if (pageNo > 1)
					pageNo--;
				Toast.makeText(ConsumeActivity.this, R.string.net_error, Toast.LENGTH_SHORT)
						.show();
			}
			// Runs on every outcome, including a response with a null list, so the empty view
			// matches what is shown.
			triggerNoDataView(records.size() == 0);
		}
	}
}
