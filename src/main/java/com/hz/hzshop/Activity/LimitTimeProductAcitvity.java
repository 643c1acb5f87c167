/*
 * Shows a paged list of limited-time promotion products with a countdown for the first product in
 * the list. onCreate builds the list, sends item taps to the product detail screen and ties
 * scrolling to page loading, then starts the first LimitProductsTask. Each task posts pageIndex
 * with a page size of 20 and passes the response to showProductList. That method merges the page
 * into productList, which the adapter also reads, and restarts the countdown through showTimeDesc.
 * The scroll listener and the task share isLoading, isLoadNextPage, pageIndex and pageCount to
 * keep requests one at a time and within the page range.
 */
package com.hz.hzshop.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.Adapter.LimitListAdapter;
import com.hz.hzshop.R;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.PmtProduct;
import com.telbevio.xpshop.entity_new.request.LimitPmtProductRequest;
import com.telbevio.xpshop.entity_new.response.LimitPmtProductResponse;
import com.telbevio.xpshop.mall.ProducDetailActivity;
import com.telbevio.xpshop.util.DateUility;
import com.telbevio.xpshop.util.RestUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LimitTimeProductAcitvity extends AbstractAsyncActivity {
	private ListView listView;// 限时商品listview
	private List<PmtProduct> productList = new ArrayList<PmtProduct>();// 存放商品列表的集合
	private int pageIndex = 1;// 页码
	private boolean isLoadNextPage = false;// 是否加载下一页
	private boolean isLoading = false;// 是否正在加载
	private LimitListAdapter adapter;// 适配器
	private View footView;// 加载下一页时的动画

	TextView txt_limiting,txt_limit_time;
	int pageCount=1;
	Handler limitHandler=null;
	String showTimeStr="";
	DecimalFormat timeFormatter;
	long totalTime=0l;
	Runnable runnable=null;
	
	Handler viewPageHandler=null;
	Runnable viewPageRunnable=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.limit_time_product_layout);
		footView = this.getLayoutInflater().inflate(R.layout.list_foot, null);
		footView.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.lv_score_pro_list);
		
		adapter = new LimitListAdapter(this, productList);
		listView.setAdapter(adapter);
		
		listView.addFooterView(footView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index,
					long id) {
				// The footer is added after the product rows, so its position equals
				// productList.size(); this bound makes a tap on the footer do nothing.
				if (null != productList && index < productList.size()) {
					final Intent intent = new Intent(
							LimitTimeProductAcitvity.this, ProducDetailActivity.class);
					intent.putExtra("productNo", productList.get(index)
							.getProductNo());
					intent.putExtra("ProductName", productList.get(index)
							.getProductName());
					startActivity(intent);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A page is requested only when the scroll has settled on the last row, more pages
				// remain and no request is running. pageIndex is raised before the task reads it.
				if (pageCount > pageIndex && scrollState == SCROLL_STATE_IDLE
						&& isLoadNextPage && !isLoading) {
					pageIndex++;
					new LimitProductsTask().execute();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// This becomes true only when the last row, which is the footer, is on screen.
				// onScrollStateChanged reads it to allow a page request, and onPreExecute reads it
				// to choose the footer over the progress dialog.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					isLoadNextPage = true;
				} else {
					isLoadNextPage = false;
				}
			}
		});
		
		txt_limiting=(TextView) findViewById(R.id.txt_limiting);
		txt_limit_time=(TextView) findViewById(R.id.txt_limit_time);
		new LimitProductsTask().execute();
	}

	private void showProductList(LimitPmtProductResponse result) {
		if (null != result) {
			// The first page replaces the list, and later pages append to it. A refresh therefore
			// starts clean.
			if (pageIndex == 1) {
				productList.clear();
			}
			pageCount=result.getTotalPage();
			List<PmtProduct> products = result.getPmtProducts();
			if (null != products) {
				productList.addAll(products);
			}
			adapter.notifyDataSetChanged();
			// The countdown is rebuilt after every successful page because it always follows
			// productList.get(0).
			showTimeDesc();
		} else {
			// This undoes the increment made by the scroll listener, so the same page is requested
			// again on the next scroll. pageIndex never drops below 1.
			if (pageIndex > 1) {
				pageIndex--;
			}
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Pending ticks are removed so that no countdown message reaches this screen after it is
		// destroyed.
		if (limitHandler != null) {
			limitHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void noDataRefresh()
	{
		// Resetting to page 1 makes showProductList clear the old rows before adding the new ones.
		pageIndex=1;
		new LimitProductsTask().execute();
	}
	
	private class LimitProductsTask extends
			AsyncTask<Void, Void, LimitPmtProductResponse> {

		@Override
		protected void onPreExecute() {
			isLoading = true;
			if (isLoadNextPage) {
				footView.setVisibility(View.VISIBLE);
			} else {
				showLoadingProgressDialog();
			}
		}

		@Override
		protected LimitPmtProductResponse doInBackground(Void... params) {
			return new RestUtil().post(new LimitPmtProductRequest(pageIndex,20),
					LimitPmtProductResponse.class);
		}

		@Override
		protected void onPostExecute(LimitPmtProductResponse result) {
			footView.setVisibility(View.GONE);
			isLoading = false;
			// Cleared so that another page needs a fresh scroll to the end of the list.
			isLoadNextPage = false;
			dismissProgressDialog();
			showProductList(result);
			triggerNoDataView(productList == null
					|| productList.size() == 0);
		}
	}
	
	private void showTimeDesc()
	{
		timeFormatter=new DecimalFormat("00");
		showTimeStr="";
		// Any running countdown is cancelled first, so only one tick chain updates the timer text.
		if(limitHandler!=null)
		{
			limitHandler.removeCallbacks(runnable);
			limitHandler=null;
			runnable=null;
		}
		if(productList!=null && productList.size()>0)
		{
			PmtProduct product = productList.get(0);
			String dateStr=product.getBeginTime();
			// If the start time is still ahead, the countdown runs to the start. Otherwise dateStr
			// switches to the end time and the countdown runs to the end.
			if(DateUility.afterToNow(dateStr))
			{
				showTimeStr="距开始";
			} else {
				dateStr=product.getEndTime();
				showTimeStr="秒杀中";
			}
			txt_limiting.setText(showTimeStr);
			
			// When the chosen time has already passed, the ended label is shown and the method
			// returns. The return skips the 00:00:00 reset at the bottom.
			if(!DateUility.afterToNow(dateStr))
			{
				showTimeStr="已结束";
				txt_limiting.setText(showTimeStr);
				return;
			}
					
			//倒计时
			long time=DateUility.DateToNow(dateStr);		
			// The value from DateToNow is divided by 1000, and the tick handler decrements the
			// result once per tick.
			totalTime=time/1000;
			
			//倒计时TextView显示计时
			limitHandler=new Handler()
			{
				@Override
				public void handleMessage(Message msg) {
					// Clamped at 0. For example, 3725 becomes 3724, which gives h=1, m=2, s=4 and
					// the text "01:02:04".
					totalTime = Math.max(totalTime - 1, 0);
					long h=totalTime/3600;
					long m=totalTime%3600/60;
					long s=totalTime%3600%60;
					
					String showString=String.format("%s:%s:%s",timeFormatter.format(h),timeFormatter.format(m),timeFormatter.format(s));
					txt_limit_time.setText(showString);
					
					// At zero, showTimeDesc runs again. A finished countdown to the start switches
					// to the countdown to the end, and a passed end time shows the ended label.
					if(totalTime <= 0)
					{
						showTimeDesc();
					}
					else
					{
						limitHandler.postDelayed(runnable, 1000);
					}
				}				
			};
			
			//每隔1秒刷新显示
			limitHandler.postDelayed(runnable=new Runnable() {
						@Override
					public void run() {
							Message message = new Message();
							message.what = 100;
							limitHandler.sendMessage(message);
					}
			}, 1000);
		}
		
		// This runs when the list is empty and right after a countdown starts, so the text reads
		// 00:00:00 until the first tick one second later.
		txt_limit_time.setText("00:00:00");
	}

}
