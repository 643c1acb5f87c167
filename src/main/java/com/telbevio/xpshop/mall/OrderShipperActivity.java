/*
 * Shows the shipping tracking for one order. onCreate reads the "OrderNo" extra and, only when it
 * is present and non-empty, starts OrderShipperTask, which posts an OrderShipperRequest through
 * RestUtil off the main thread. onPostExecute sends a state-0 response to fillListItem, which
 * writes the carrier name and shipping number and appends one inflated row per tracking entry to
 * wuliuGroup. A non-zero state or a null response only shows a toast. The views and orderNo are
 * set in onCreate before the task starts and are read later by the task and fillListItem.
 */
package com.telbevio.xpshop.mall;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.KuaidiLog;
import com.telbevio.xpshop.entity_new.request.OrderShipperRequest;
import com.telbevio.xpshop.entity_new.response.OrderShipperResponse;
import com.telbevio.xpshop.util.RestUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 订单物流
 *
 */
public class OrderShipperActivity extends AbstractAsyncActivity {

	LinearLayout wuliuGroup = null;
	TextView nameView = null;
	TextView numView = null;
	String orderNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordershipper_layout);

		nameView = (TextView) findViewById(R.id.txt_wuliuName);
		numView = (TextView) findViewById(R.id.txt_wuliuNum);
		wuliuGroup = (LinearLayout) findViewById(R.id.wuliu_list);
		orderNo = getIntent().getStringExtra("OrderNo");
		// Without an order number the screen stays open with empty views and no request is sent.
		if (orderNo == null || orderNo.isEmpty()) {
			Toast.makeText(this, "订单号错误！", Toast.LENGTH_SHORT).show();
			return;
		}
		new OrderShipperTask().execute();
	}
	
	/**
	 * 填充物流信息列表
	 * @param result
	 */
	@SuppressLint("SimpleDateFormat") private void fillListItem(OrderShipperResponse result){
		if(wuliuGroup==null||result==null)
			return;//检测不通过直接返回
		nameView.setText(result.getExpressName());
		numView.setText(result.getShippingNo());
		// The carrier name and number are already shown before this check, so a response without
		// log entries still displays them.
		List<KuaidiLog> list=result.getData();
		if(list==null)
			return;//检测不通过直接返回
		View view=null;
		String nowDate=null;
		for(KuaidiLog kuaidiLog:list){
			// The first entry uses the ordershipper_item_act layout and every later entry
			// ordershipper_item_nor, so the top row is styled apart from the rest.
			if(view==null){
				view=getLayoutInflater().inflate(R.layout.ordershipper_item_act, null);
			}else {
				view=getLayoutInflater().inflate(R.layout.ordershipper_item_nor, null);
			}
			// Each entry's time is expected in the yyyy-MM-dd HH:mm:ss form that simpleDateFormat
			// parses.
			String dateStr=kuaidiLog.getTime();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat simpleDateFormatDate = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("HH:mm:ss");
			TextView dateView = (TextView) view.findViewById(R.id.txt_date);
			String timeStr="";
			// If the time cannot be parsed, the date label keeps its layout defaults, timeStr
			// stays empty and nowDate is not updated, so the row shows a leading space and the log
			// text.
			try {
				Date date = simpleDateFormat.parse(dateStr);
				Date d1,d2;
				if(nowDate!=null){
					// Both strings are parsed with the date-only pattern, which reads just the
					// leading yyyy-MM-dd part, so two times on the same day compare equal.
					d1 = simpleDateFormatDate.parse(nowDate);
					d2 = simpleDateFormatDate.parse(dateStr);
					// Consecutive entries on the same day show the date header only once.
					dateView.setVisibility(d1.equals(d2)?View.GONE:View.VISIBLE);
				}else{
					dateView.setVisibility(View.VISIBLE);
				}
				
				// Keeps this entry's full timestamp so the next entry can compare its day against
				// it.
				nowDate=dateStr;
				dateView.setText(simpleDateFormatDate.format(date));
				timeStr=simpleDateFormatTime.format(date);
			} catch (ParseException e) {
				
			}
			TextView tView=(TextView) view.findViewById(R.id.txt_content);
			tView.setText(timeStr+" "+kuaidiLog.getContext());
			// Rows are appended in the order of the returned list, so that order is the display
			// order.
			wuliuGroup.addView(view);
		}
	}

	/**
	 * 获取订单物流信息的线程
	 * 
	 */
	class OrderShipperTask extends AsyncTask<Void, Void, OrderShipperResponse> {

		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
		}

		@Override
		protected OrderShipperResponse doInBackground(Void... params) {
			// Runs off the main thread; onPostExecute treats a null result as a network error.
			RestUtil restUtil = new RestUtil();
			return restUtil.post(new OrderShipperRequest(orderNo),
					OrderShipperResponse.class);
		}

		@Override
		protected void onPostExecute(OrderShipperResponse result) {
			dismissProgressDialog();
			if (null != result ) {
				if(result.getState() == 0){
					fillListItem(result);
				}else {
					Toast.makeText(OrderShipperActivity.this, "订单无发货信息！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(OrderShipperActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
