/*
 * Binds promotional products to index_limit_product_item rows with a live countdown. Every bind
 * calls the holder's startShowTime. That method interrupts the holder's earlier thread, works out
 * the seconds to the start or, once started, to the end, and installs a new Handler. It then
 * starts a thread that posts a tick each second while time remains and isShowTime is true. The
 * Handler decrements the count, writes unpadded day, hour, minute and second values, and at zero
 * calls notifyDataSetChanged so visible rows rebind and pick up the next phase.
 */
package com.hz.hzshop.Adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.entity_new.PmtProduct;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LimitProductAdapter extends BaseAdapter {
	DecimalFormat decimalFormat = new DecimalFormat("#0.00");
	private LayoutInflater inflater;
	private List<PmtProduct> pList;
	/**
	 * Each countdown thread reads this on every loop, so setting it false stops the threads at
	 * their next check without rebinding.
	 */
	private boolean isShowTime = true;

	public LimitProductAdapter(Context mContext, List<PmtProduct> list) {
		inflater = LayoutInflater.from(mContext);
		this.pList = list;
	}

	public boolean isShowTime() {
		return isShowTime;
	}

	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}

	@Override
	public int getCount() {
		// pList must be non-null, because getCount, getItem and getView read it directly.
		return this.pList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.pList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PmtProduct product = this.pList.get(position);
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.index_limit_product_item, null);
			holder.productImage = (ImageViewEx) convertView.findViewById(R.id.product_image);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.tvName);
			holder.priceTxt = (TextView) convertView
					.findViewById(R.id.tv_product_price);
			holder.dayTxt = (TextView) convertView.findViewById(R.id.tv_day);
			holder.hourTxt = (TextView) convertView.findViewById(R.id.tv_hour);
			holder.minuteTxt = (TextView) convertView
					.findViewById(R.id.tv_minute);
			holder.secondTxt = (TextView) convertView
					.findViewById(R.id.tv_second);
			holder.sTitleTxt = (TextView) convertView.findViewById(R.id.tv_start_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (null != holder) {
			holder.productImage.setImageURL(product.getProductImg());
			holder.nameTxt.setText(product.getProductName());
			
			String productPriceFormat = decimalFormat.format(product.getPmtPrice());
			if (product.getHuibi() > 0) {
				productPriceFormat += "+"
						+ decimalFormat.format(product.getHuibi()) + "惠币";
			}
			
			// Unlike the other adapters, this price has no currency prefix; a promotional price of
			// 9.9 with 5 惠币 reads "9.90+5.00惠币".
			holder.priceTxt.setText(productPriceFormat);
			holder.startShowTime(product.getBeginTime(), product.getEndTime());
		}
		return convertView;
	}

	class ViewHolder {
		private ImageViewEx productImage;
		private TextView nameTxt;
		private TextView priceTxt;
		private TextView dayTxt;
		private TextView hourTxt;
		private TextView minuteTxt;
		private TextView secondTxt;
		private TextView sTitleTxt;
		long totalTime = 0;
		private Thread timeThread;

		/**
		 * Times are parsed as "yyyy-MM-dd HH:mm:ss". If the start fails to parse, the end is never
		 * parsed either, and the product is treated as ended.
		 */
		private void startShowTime(String startTime, String endTime) {
			if (timeThread != null && !timeThread.isInterrupted()) {
				timeThread.interrupt();
			}
			SimpleDateFormat dFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date sDate = null;
			Date eDate = null;
			Date nowDate = new Date();
			try {
				sDate = dFormat.parse(startTime);
				eDate = dFormat.parse(endTime);
			} catch (ParseException e) {
			}
			String sTitle;
			if (null != sDate && sDate.after(nowDate)) {
				sTitle = "开始";
				totalTime = sDate.getTime()-nowDate.getTime();
			} else if (null != eDate && eDate.after(nowDate)) {
				sTitle = "最后";
				totalTime = eDate.getTime()-nowDate.getTime();
			} else {
				sTitle = "已结束";
				totalTime = 0;
			}
			
			// Milliseconds are truncated to whole seconds, so 3725400 ms gives 3725.
			totalTime = totalTime/1000;
			// A Handler created with no arguments binds to the Looper of the binding thread,
			// normally the main thread, which is also the thread that may touch these views.
			limitHandler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					--totalTime;
					// Example: one tick after 3725, the value 3724 shows 0 days, 1 hour, 2 minutes
					// and 4 seconds.
					long day = totalTime / 3600 /24;
					long hour = totalTime / 3600 %24;
					long minute = totalTime % 3600 / 60;
					long scond = totalTime % 3600 % 60;
					dayTxt.setText("" + day);
					hourTxt.setText("" + hour);
					minuteTxt.setText("" + minute);
					secondTxt.setText("" + scond);
					// Rebinding at zero calls startShowTime again, which moves a started sale on
					// to its end countdown or shows the ended title.
					if (totalTime <= 0){
						LimitProductAdapter.this.notifyDataSetChanged();
					}
				}
			};
			if(totalTime > 0){
				timeThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// totalTime is decremented by the Handler on the main thread, so this loop
						// ends once the displayed count reaches zero.
						while (totalTime > 0 && isShowTime) {
							limitHandler.sendEmptyMessage(0);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								// a newer countdown has replaced this one
								return;
							}
						}
					}
				});
				timeThread.start();
			} else {
				// An ended product shows zeros and gets no thread.
				dayTxt.setText("0");
				hourTxt.setText("0");
				minuteTxt.setText("0");
				secondTxt.setText("0");
			}
			sTitleTxt.setText(sTitle);
		}

		Handler limitHandler;
	}
}
