/*
 * Shows the discount details of the merchant passed in as the serialized "merchant" extra: the
 * overall rate, whether it stacks with other offers, an HTML caption and a list of its timed
 * activities. onCreate fills the header views and copies the activities into mActicituys. It then
 * picks nowMA, the activity whose start–end window contains the current time of day. The anonymous
 * adapter renders each activity, shows the status view only on the row whose activity id equals
 * nowMA's, and builds a schedule line from the activity's day list and times. The weeks and
 * dateFormat fields are shared by the selection loop and the adapter.
 */
package com.hz.o2o;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.MerchantActivity;
import com.telbevio.xpshop.entity_new.MerchantInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MerchantDiscountActivity extends AbstractAsyncActivity {

	private LayoutInflater mInfilater;
	private MerchantInfo merchant;
	private TextView txt_discount_num;
	private TextView txt_discount_desc;
	private TextView txt_discount_remark;
	private ListView lv_discount;
	/**
	 * Backing list for the adapter; it is filled once in onCreate and only read afterwards.
	 */
	private List<MerchantActivity> mActicituys = new ArrayList<MerchantActivity>();
	/**
	 * The activity running at the current time of day, or null when none matches; rows compare
	 * against it by activity id.
	 */
	private MerchantActivity nowMA = null;
	/**
	 * Maps the weekday codes in an activity's day list to Chinese weekday characters; codes 0, 7
	 * and 8 all map to Sunday.
	 */
	private HashMap<String, String> weeks = new HashMap<String, String>();
	/**
	 * Shared HH:mm format, used both to parse activity start and end times and to print them
	 * again.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_discount_layout);
		mInfilater = getLayoutInflater();
		merchant = (MerchantInfo)getIntent().getSerializableExtra("merchant");
		weeks.put("0", "日");
		weeks.put("1", "一");
		weeks.put("2", "二");
		weeks.put("3", "三");
		weeks.put("4", "四");
		weeks.put("5", "五");
		weeks.put("6", "六");
		weeks.put("7", "日");
		weeks.put("8", "日");
		txt_discount_num = (TextView) findViewById(R.id.txt_discount_num);
		txt_discount_desc = (TextView) findViewById(R.id.txt_discount_desc);
		txt_discount_remark = (TextView) findViewById(R.id.txt_discount_remark);
		lv_discount = (ListView) findViewById(R.id.lv_discount);
		if (merchant!=null) {
			double discount =merchant.getDiscount();
			// The rate is a fraction of full price shown in tenths, e.g. 0.85 shows "8.5"; exactly
			// 1 shows full price and 0 shows free.
			if (discount!=1 && discount!=0) {
				txt_discount_num.setText(String.format("%.1f", 10d*discount));
			}else {
				txt_discount_num.setText(discount==1?"全价":"免费");
			}
			
			if (merchant.isSuperimposition()) {
				txt_discount_desc.setText("可同时享受商家的其它优惠，折扣部分需惠币抵消");
			}else {
				txt_discount_desc.setText("不可同时享受商家的其它优惠，折扣部分需惠币抵消");
			}
			String aDesc = merchant.getActivityCaption();
			if(!TextUtils.isEmpty(aDesc)){
				txt_discount_remark.setText(Html.fromHtml(aDesc));	
			}
			List<MerchantActivity> list = merchant.getmActivitys();
			if (list!=null && list.size()>0) {
				// All activities are copied whether or not one is current, so every activity is
				// listed.
				mActicituys.addAll(merchant.getmActivitys());
				Calendar nowTime = Calendar.getInstance();
				int hoer = nowTime.get(Calendar.HOUR_OF_DAY); 
				int minute = nowTime.get(Calendar.MINUTE);
				for (MerchantActivity ma : list) {
					Date sTime=null;
					Date eTime = null;
					try {
						sTime=dateFormat.parse(ma.getStartTime());
						eTime = dateFormat.parse(ma.getEndTime());
					} catch (Exception e) {}
					// An activity whose times are missing or unparsable is still listed but can
					// never become nowMA.
					if (sTime==null||eTime==null) {
						continue;
					}
					Calendar stime = Calendar.getInstance();
					stime.setTime(sTime);
					Calendar etime = Calendar.getInstance();
					etime.setTime(eTime);
					int sh = stime.get(Calendar.HOUR_OF_DAY);
					int sm = stime.get(Calendar.MINUTE);
					int eh = etime.get(Calendar.HOUR_OF_DAY);
					int em = etime.get(Calendar.MINUTE);
					// An end on the whole hour is moved back one minute, e.g. 18:00 becomes 17:59,
					// so the inclusive comparison below stops before the end hour.
					if (em==0) {
						em = 59;
						eh = eh -1;
					}
					// Both sides are minutes since midnight, and only the time of day is compared,
					// not the activity's dates or weekdays; e.g. now 14:30 = 870 falls inside
					// 09:00–17:59 (540–1079).
					int nowMinutes = hoer*60+minute;
					if (nowMinutes>=sh*60+sm && nowMinutes<=eh*60+em) {//介于开始时间和结束时间之间
						// The first matching activity is kept unless a later match has date type 1
						// and replaces it; among several type-1 matches the last one wins.
						if (nowMA==null ) {
							nowMA = ma;
						}else {
							if (ma.getDateType()==1) {//固定日期，接替nowMA
								nowMA = ma;
							}
						}
					}
					
				}
				
			}
		}
		lv_discount.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInfilater.inflate(R.layout.m_discount_item, null);
				}
				MerchantActivity mA = mActicituys.get(position);
				TextView txt_discount_num = (TextView) convertView.findViewById(R.id.txt_discount_num);
				TextView txt_discount_status = (TextView) convertView.findViewById(R.id.txt_discount_status);
				TextView txt_dtime = (TextView) convertView.findViewById(R.id.txt_dtime);
				// List rows are recycled, so visibility is set in both branches.
				if (nowMA!=null && nowMA.getActivityId()==mA.getActivityId()) {
					txt_discount_status.setVisibility(View.VISIBLE);
				}else {
					txt_discount_status.setVisibility(View.GONE);
				}
				// Unlike the header, the row appends 折 to the rate and shows "no discount" instead
				// of full price when the rate is 1.
				double discount =mA.getDiscount();
				if (discount!=1 && discount!=0) {
					txt_discount_num.setText(String.format("%.1f折", 10d*discount));
				}else {
					txt_discount_num.setText(discount==1?"无折扣":"免费");
				}
				txt_dtime.setText(getActivityDayStr(mA));
				return convertView;
			}
			
			private String getActivityDayStr(MerchantActivity mA) 
			{
				String content = "";
				// The day list is comma separated, and empty entries are skipped below.
				String[] dates = mA.getActivityData().split(",");
				// Date type 1 lists days of mA's month, giving e.g. "3月5日、3月6日、09:00~18:00可用".
				// Other types look up weekday codes in weeks, so "1,3" gives "周一、周三、" followed by
				// the times and "可用".
				if (mA.getDateType()==1) {
					int month = mA.getMonth();
					if (dates!=null && dates.length>0) {
						for (String date : dates) {
							if (!TextUtils.isEmpty(date)) {
								content = content+ String.format("%s月%s日、", month,date);
							}
						}
					}
					if (!TextUtils.isEmpty(mA.getStartTime()) && !TextUtils.isEmpty(mA.getEndTime())) {
						content = content + String.format("%s~%s", mA.getStartTime(),mA.getEndTime());
					}
					
					content = content + "可用";
				}else {
					
					if (dates!=null && dates.length>0) {
						for (String date : dates) {
							if (!TextUtils.isEmpty(date)) {
								content = content + String.format("周%s、", weeks.get(date));
							}
						}
					}
					// The times are parsed and reformatted through dateFormat so they print as
					// HH:mm; if either fails to parse, the time range is left out.
					if (!TextUtils.isEmpty(mA.getStartTime()) && !TextUtils.isEmpty(mA.getEndTime())) {
						try {
							Date sTime=dateFormat.parse(mA.getStartTime());
							Date eTime = dateFormat.parse(mA.getEndTime());
							content = content + String.format("%s~%s", dateFormat.format(sTime),dateFormat.format(eTime));
						} catch (Exception e) 
						{
							
						}
					}
					content = content + "可用";
				}
				return content;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return mActicituys.get(position);
			}
			
			@Override
			public int getCount() {
				return mActicituys.size();
			}
		});
	}

}
