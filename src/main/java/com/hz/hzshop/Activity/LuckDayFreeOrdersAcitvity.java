/*
 * Lists the free-order winners for the lucky date passed in the "LuckDate" extra, one page at a
 * time. onCreate parses that date to build the heading and sizes the banner to the screen width.
 * If the date is missing or does not match the pattern, onCreate returns before the list and the
 * first request are set up. LuckDayFreeOrdersRequestTask posts page, pageSize and the raw date
 * string. ListViewEx calls onLoadNextPage to move to the next page while the page count from the
 * last response allows it.
 */
package com.hz.hzshop.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.Adapter.LuckyDayFreeListAdapter;
import com.hz.hzshop.R;
import com.hz.hzshop.widget.ListViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.LuckDayFreeInfo;
import com.telbevio.xpshop.entity_new.request.LuckyDayRequest;
import com.telbevio.xpshop.entity_new.response.LuckyDayResponse;
import com.telbevio.xpshop.util.RestUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LuckDayFreeOrdersAcitvity extends AbstractAsyncActivity {
	String mLuckDate="";
	int page=1;
	int pageSize=20;
	long pageCount=1;
	ListViewEx listView;
	LuckyDayFreeListAdapter adapter;
	ArrayList<LuckDayFreeInfo> arrayList=new ArrayList<LuckDayFreeInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luckday_freeorders);
		mLuckDate = this.getIntent().getStringExtra("LuckDate");

		// Returning here leaves listView unset and sends no request, so the screen shows only its
		// layout.
		if(mLuckDate == null || mLuckDate.isEmpty())
		{
			return;
		}
		// The extra must match the first pattern; the second pattern formats the same date as
		// year, month and day for the heading.
		SimpleDateFormat LuckDayFormat= new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat LuckDayToFormat= new SimpleDateFormat ("yyyy年MM月dd日");
		Date luckdate=null;
		try {
			luckdate = LuckDayFormat.parse(mLuckDate);
			TextView textView_freeDesc=(TextView)findViewById(R.id.tv_luvkydesc);
			textView_freeDesc.setText(LuckDayToFormat.format(luckdate) + " 幸运日免单列表");
			setImageHeight();
		} catch (ParseException e) {
			return;
		}

		listView = (ListViewEx)findViewById(R.id.luckday_listview);
		adapter = new LuckyDayFreeListAdapter(this, arrayList);
		listView.setAdapter(adapter);

		listView.setOnPageListener(new ListViewEx.OnPageListene(){
			@Override
			public boolean onLoadNextPage(AbsListView view) {
				if (pageCount > page) {
					page++;
					new LuckDayFreeOrdersRequestTask().execute();
					return true;
				}
				return false;
			
			}});
		new LuckDayFreeOrdersRequestTask().execute();
	}
	private void setImageHeight()
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The banner keeps a 320:120 design ratio scaled to the screen width. For example, 1080 px
		// wide gives bl=3.375 and a height of 405.
		float maxW=320;
		float maxH=120;
		
		int sW=dm.widthPixels;
		float bl=sW/maxW;
		int height=(int)(maxH*bl);
		View img_luckday=findViewById(R.id.img_luckday);
		LinearLayout.LayoutParams laParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		img_luckday.setLayoutParams(laParams);
	}
	private class LuckDayFreeOrdersRequestTask extends AsyncTask<Void, Void, LuckyDayResponse> {
		@Override
		protected LuckyDayResponse doInBackground(Void... params) {
			LuckyDayRequest request = new LuckyDayRequest(page, pageSize,mLuckDate);
			return new RestUtil().post(request,
					LuckyDayResponse.class);
		}

		@Override
		protected void onPreExecute() {
			// Only the first page shows the dialog. Later pages rely on the list's own loading
			// view, which onPostExecute dismisses.
			if(page==1)
				showLoadingProgressDialog();
		}

		@Override
		protected void onPostExecute(LuckyDayResponse result) {
			listView.dismissLoading();
			dismissProgressDialog();
			// A response whose list is null changes nothing and shows no error. Only a null
			// response counts as a network failure.
			if (result != null && result.getArrayList() != null) {
				pageCount = result.getPageCount();
				if (page == 1)
					arrayList.clear();
				// On the last page the loading view is removed, so further scrolling shows no
				// spinner.
				if (page >= pageCount)
					listView.removeLodingView();
				arrayList.addAll(result.getArrayList());
				adapter.notifyDataSetChanged();
			} else if (null == result) {
				// This undoes the increment from onLoadNextPage, so the failed page is requested
				// again later.
				if (page > 1)
					page--;
				Toast.makeText(LuckDayFreeOrdersAcitvity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}
			triggerNoDataView(arrayList.size() == 0);
		}
	}
	
}
