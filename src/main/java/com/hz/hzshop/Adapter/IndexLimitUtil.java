/*
 * Builds one detached product view per promotional product for a limited-time section. Each view
 * shows the image, name, a struck-through original price and the promotional price, and a tap
 * opens the product detail screen with the product number as an extra. Each view carries a
 * countdown that runs only while the view is attached to a window. Attaching starts a background
 * thread that posts a tick each second to the holder's Handler, and detaching interrupts that
 * thread and drops queued ticks. The Handler updates the day, hour, minute and second fields and,
 * when the count reaches zero, recomputes the phase, so a countdown to the start rolls over into a
 * countdown to the end.
 */
package com.hz.hzshop.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.entity_new.PmtProduct;
import com.telbevio.xpshop.mall.ProducDetailActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IndexLimitUtil{
	/**
	 * When true, each tick still decrements the remaining time but skips updating the time fields
	 * and never recomputes the phase.
	 */
	boolean isShowTime;
	DecimalFormat decimalFormat = new DecimalFormat("#0.00");
	/**
	 * Rounds the 惠币 amount to a whole number for the price suffix.
	 */
	DecimalFormat dFormat = new DecimalFormat("#0");
	/**
	 * Pads each time unit to two digits, so 7 is shown as "07".
	 */
	DecimalFormat timeFormat = new DecimalFormat("00");
	private LayoutInflater inflater;
	private Context mContext;
	public IndexLimitUtil(Context mContext){
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}
	public boolean isShowTime() {
		return isShowTime;
	}

	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}
	
	/**
	 * Returns a new list with one view per product in input order; a null or empty input yields an
	 * empty list, never null. The ViewHolders, and so their Handlers, are created here, so call
	 * this on a thread with a Looper, normally the main thread, which also owns the views the
	 * Handler writes to.
	 */
	public List<View> getViews(List<PmtProduct> list) {
		List<View> views = new ArrayList<View>();
		if (null != list && list.size() > 0) {
			for (PmtProduct pmtProduct : list) {
				View view = getView(pmtProduct);
				views.add(view);
			}
		}
		return views;
	}

	/**
	 * convertView starts null, so every call inflates a fresh view and a fresh ViewHolder, which
	 * is also stored as the view's tag.
	 */
	private View getView(final PmtProduct product) {
		View convertView = null;
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.index_limit_product_item, null);
			holder.productImage = (ImageViewEx) convertView.findViewById(R.id.product_image);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.tvName);
			holder.priceTxt = (TextView) convertView.findViewById(R.id.tv_product_price);
			holder.dayTxt = (TextView) convertView.findViewById(R.id.tv_day);
			holder.dayTxt1 = (TextView) convertView.findViewById(R.id.tv_day_desc);
			holder.hourTxt = (TextView) convertView.findViewById(R.id.tv_hour);
			holder.minuteTxt = (TextView) convertView.findViewById(R.id.tv_minute);
			holder.secondTxt = (TextView) convertView.findViewById(R.id.tv_second);
			holder.sTitleTxt = (TextView) convertView.findViewById(R.id.tv_start_title);
			holder.priceTxt1 = (TextView) convertView.findViewById(R.id.tv_product_price1);
            holder.priceTxt1.setPaintFlags(holder.priceTxt1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.imgView = convertView.findViewById(R.id.image_sell_out);
			convertView.setTag(holder);
		}
		if (null != holder) {
			holder.productImage.setImageURL(product.getProductImg());
			holder.nameTxt.setText(product.getProductName());
			holder.priceTxt1.setText("￥"+decimalFormat.format(product.getProductPrice()));
			
			// For example, a promotional price of 19.9 with 30 惠币 is shown as "￥19.90+30惠币"; the
			// 惠币 part is added only when the amount is positive.
			String productPriceFormat = decimalFormat.format(product.getPmtPrice());
			if (product.getHuibi() > 0) {
				productPriceFormat += "+" + dFormat.format(product.getHuibi())	+ "惠币";
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("productNo", product.getProductNo());
                    intent.setClass(mContext, ProducDetailActivity.class);
                    mContext.startActivity(intent);
				}
			});
			holder.priceTxt.setText("￥" + productPriceFormat);
			
			if(product.getBalance()==0){
				holder.imgView.setVisibility(View.VISIBLE);
			}
			final ViewHolder bound = holder;
			// The countdown is tied to window attachment rather than to creation, so a view that
			// is detached and reattached restarts from the current clock instead of from where it
			// stopped.
			convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					bound.startShowTime(product.getBeginTime(), product.getEndTime());
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					if (bound.timeThread != null) {
						bound.timeThread.interrupt();
					}
					// Removing queued ticks keeps a message that was already posted from updating
					// the fields after detach.
					bound.limitHandler.removeMessages(0);
				}
			});
		}
		return convertView;
	}
	class ViewHolder {
		private ImageViewEx productImage;
		private TextView nameTxt;
		private TextView priceTxt;
		private TextView dayTxt;
		private TextView dayTxt1;
		private TextView hourTxt;
		private TextView minuteTxt;
		private TextView secondTxt;
		private TextView sTitleTxt;
		private TextView priceTxt1;
		String startTime;
		String endTime;
		private View imgView;
		private Thread timeThread;
		long totalTime = 0;
		//当前状态
		final int STATUS_WIAT = 0, STATUS_ING = 1, STATUS_END = 2;
		int NOW_STATUS = STATUS_WIAT;
		/**
		 * Parses both times as "yyyy-MM-dd HH:mm:ss" and picks the phase. Before the start it
		 * counts to the start, before the end it counts to the end, and otherwise it reports ended
		 * with zero. It returns whole seconds, truncated, and also sets the title text, so it must
		 * run on the views' thread. Example: a start 90.5 seconds ahead gives STATUS_WIAT and 90.
		 */
		private long getTime(){
			SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date sDate = null;
			Date eDate = null;
			Date nowDate = new Date();
			String sTitle;
			long time;
			// If the start time fails to parse, the end time is never parsed either, so both stay
			// null and the phase falls through to ended.
			try {
				sDate = dFormat.parse(startTime);
				eDate = dFormat.parse(endTime);
			} catch (ParseException e) {
			}
			if (null != sDate && sDate.after(nowDate)) {//未开始
				sTitle = "距开始";
				NOW_STATUS = STATUS_WIAT;
				time = sDate.getTime()-nowDate.getTime();
			} else if (null != eDate && eDate.after(nowDate)) {//抢购中
				sTitle = "秒杀中";
				NOW_STATUS = STATUS_ING;
				time = eDate.getTime()-nowDate.getTime();
			} else {//已结束
				NOW_STATUS = STATUS_END;
				sTitle = "已结束";
				time = 0;
			}
			sTitleTxt.setText(sTitle);
			return time/1000;
		}
		
		
		
		/**
		 * Interrupting any earlier thread first keeps one ticking thread per holder when a view is
		 * reattached. No thread starts for an already-ended product, so its time fields keep their
		 * layout values.
		 */
		private void startShowTime(String sTime, String eTime) {
			this.startTime = sTime;
			this.endTime = eTime;
			if (timeThread != null && !timeThread.isInterrupted()) {
				timeThread.interrupt();
			}
			totalTime = getTime();
			if (NOW_STATUS != STATUS_END) {
				timeThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// Posts one tick per second until NOW_STATUS becomes STATUS_END, which
						// only getTime sets, or until interrupted. The handler does the counting.
						while (NOW_STATUS!=STATUS_END) {
							limitHandler.sendEmptyMessage(0);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								return;
							}
						}
					}
				});
				timeThread.start();
			}
		}

		Handler limitHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// The first tick arrives right after the thread starts, so the first displayed
				// value is one second below what getTime returned. The clamp keeps extra ticks
				// from showing negative values.
				--totalTime;
				if (totalTime < 0)
					totalTime = 0;
				if(!isShowTime){
					// Worked example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second.
					long day = totalTime / 3600 /24;
					long hour = totalTime / 3600 %24;
					long minute = totalTime % 3600 / 60;
					long scond = totalTime % 3600 % 60;
					// The day fields are only hidden here and never shown again once the day count
					// has reached zero.
					if(day==0){
						dayTxt.setVisibility(View.GONE);
						dayTxt1.setVisibility(View.GONE);
					}
					dayTxt.setText("" + timeFormat.format(day));
					hourTxt.setText("" + timeFormat.format(hour));
					minuteTxt.setText("" + timeFormat.format(minute));
					secondTxt.setText("" + timeFormat.format(scond));
					// At zero the phase is recomputed: a started sale switches to counting down to
					// its end, and an ended one sets STATUS_END, which ends the thread's loop on
					// its next check.
					if (totalTime <= 0){
					    totalTime = getTime();
					}
				}
				
			}
		};
	}
}
