/*
 * Shows one category of the user's prize records, selected by type, as a paged list whose rows
 * open WinningExchangeActivity. onActivityCreated loads page 1. ListViewEx's page listener loads
 * later pages while pageCount exceeds page, and noDataRefresh reloads from page 1. Every load goes
 * through WinningRecordTask, which reads page when it runs, clears the list on page 1, appends new
 * records, and steps page back when a later page returns empty or fails. A successful exchange
 * sets isReload, and the next onResume refreshes the list.
 */
package com.hz.hzshop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.hz.hzshop.Adapter.WinningRecordAdapter;
import com.hz.hzshop.widget.ListViewEx;
import com.telbevio.xpshop.base.AbstractAsyncFragment;
import com.telbevio.xpshop.entity_new.WinningRecord;
import com.telbevio.xpshop.entity_new.request.WinningRecordRequest;
import com.telbevio.xpshop.entity_new.response.WinningRecordResponse;
import com.telbevio.xpshop.util.DebugLog;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class WinningRecordFragment extends AbstractAsyncFragment {

    /**
     * Sent as the record category in every request; the no-argument constructor leaves it at 0.
     */
    private int type = 0;

    private ListViewEx listView;
    private List<WinningRecord> winnings = new ArrayList<WinningRecord>();
    /**
     * Current page, starting at 1; it is raised before a next-page load and lowered again if that
     * load brings nothing.
     */
    private int page = 1;
    /**
     * Total pages from the last response; it is 0 until the first response arrives, so no next
     * page is requested before then.
     */
    private int pageCount = 0;
    private WinningRecordAdapter adapter;
    /**
     * Matched against the exchange screen's result in onActivityResult.
     */
    private final int requestCode = 10009;
    /**
     * Set by a successful exchange and used up by the next onResume.
     */
    private boolean isReload = false;

    public WinningRecordFragment() {

    }

    public WinningRecordFragment(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.winning_fragment, container,false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            listView = (ListViewEx)view.findViewById(R.id.lv_winning);
            listView.setOnPageListener(new ListViewEx.OnPageListene() {
                @Override
                public boolean onLoadNextPage(AbsListView view) {
                    // E.g. with pageCount 3 and page 2, page becomes 3 and a load starts; at page
                    // 3 nothing starts and false is returned.
                    if (pageCount > page) {
                        page++;
                        AsyncTask<Void, Void, WinningRecordResponse> winningTask = new WinningRecordTask();
                        winningTask.execute();
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            adapter = new WinningRecordAdapter(getActivity(), winnings);
            adapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null) {
                        // The row's tag carries the winning id as text, parsed here to an int.
                        int winningid = Integer.parseInt(tag.toString());
                        Intent intent = new Intent(getActivity(), WinningExchangeActivity.class);
                        intent.putExtra("winningId", winningid);
                        // Started from the fragment so the result comes back to this fragment's
                        // onActivityResult.
                        startActivityForResult(intent,requestCode);
                    }
                }
            });
            listView.setAdapter(adapter);
        }
    }
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==this.requestCode && resultCode==Activity.RESULT_OK){
			isReload=true;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if(isReload){
			// onActivityResult runs before onResume, so the flag set there triggers a reload from
			// page 1 here.
			noDataRefresh();
			DebugLog.e("ss", "兑奖成功后刷新列表");
		}
		// Cleared every time, so each result causes only one reload.
		isReload=false;
		
	}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AsyncTask<Void, Void, WinningRecordResponse> winningTask = new WinningRecordTask();
        winningTask.execute();
    }

    @Override
    public void noDataRefresh() {
        // Reset before the task starts because the task reads page when it runs.
        page = 1;
        AsyncTask<Void, Void, WinningRecordResponse> winningTask = new WinningRecordTask();
        winningTask.execute();
    }

    public class WinningRecordTask extends AsyncTask<Void, Void, WinningRecordResponse> {

        @Override
        protected WinningRecordResponse doInBackground(Void... params) {
        	WinningRecordRequest request = new WinningRecordRequest(LoginManage.getId(), type, page);
            return new RestUtil().post(request,WinningRecordResponse.class);
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在加载..");
        }

        @Override
        protected void onCancelled(WinningRecordResponse result) {
            dismissProgressDialog();
        }

        @Override
        protected void onPostExecute(WinningRecordResponse result) {
            dismissProgressDialog();
            if (result != null) {
                pageCount = result.getTotalPage();
                // Page 1 replaces the list instead of adding to it, so refreshes don't duplicate
                // rows.
                if (page == 1) {
                    winnings.clear();
                }
                List<WinningRecord> records = result.getRecordList();
                if (records != null && records.size()>0) {
                    winnings.addAll(records);
                } else {
                    // An empty later page undoes the earlier increment so the same page can be
                    // tried again, e.g. page 4 goes back to 3.
                    if (page > 1) {
                        page--;
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                // A failed request steps a later page back in the same way.
                if (page > 1) {
                    page--;
                }
            }
            // The empty view is shown only when no records are held, after success or failure
            // alike.
            triggerNoDataView(winnings.size() == 0);
            // Ends the list's loading state so it can request a page again.
            listView.dismissLoading();
        }
    }
}
