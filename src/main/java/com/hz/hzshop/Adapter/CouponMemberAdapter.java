/*
 * Lists a member's coupons with a name, a value and a date line whose label depends on the coupon
 * status held in nowStatus. When the list is empty, the adapter reports one row and returns a
 * prebuilt placeholder saying there are no records. setNowStatus changes the labels for rows bound
 * after the change.
 */
package com.hz.hzshop.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.telbevio.xpshop.entity_new.CouponsMember;

import java.util.List;

@SuppressLint("NewApi")
public class CouponMemberAdapter extends BaseAdapter {

	private List<CouponsMember> couponList;
	private LayoutInflater flater;
	/**
	 * Built once in the constructor and returned for every empty-state row.
	 */
	private LinearLayout defaultView;
	private String nowStatus;
	public CouponMemberAdapter(Context context, List<CouponsMember> list,String nowStatus) {
		
            // A vertical layout holding one centred text view that is 100 pixels high.
            defaultView = new LinearLayout(context);
			defaultView.setOrientation(LinearLayout.VERTICAL);
			defaultView.setGravity(Gravity.CENTER);
			TextView textv = new TextView(context);
			LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 100);
			textv.setLayoutParams(layoutParams);
			textv.setGravity(Gravity.CENTER);
			textv.setText("没有相关记录！");
			defaultView.addView(textv);
			
		couponList = list;
		flater = LayoutInflater.from(context);
		this.nowStatus = nowStatus;
	}

	public void setNowStatus(String nowStatus) {
		this.nowStatus = nowStatus;
	}
		
	@Override
	public int getCount() {
		// Reports one row for an empty list so that the placeholder is shown.
		return couponList.size()== 0?1:couponList.size();
	}

	@Override
	public Object getItem(int position) {
		return couponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Any position beyond the data gets the placeholder, and so does the single row of an
		// empty list.
		if(couponList == null || couponList.size() == 0 || position >= couponList.size()){			
			view = defaultView;
		}else{
			// The placeholder is never reused as a coupon row; a recycled placeholder makes a
			// fresh coupon_list_item be inflated instead.
			view = convertView == defaultView ? null:convertView;		
			try {			
				if (view == null) {
					view = flater.inflate( R.layout.coupon_list_item, null);
				}
				CouponsMember coupon = couponList.get(position);
				//说明
				TextView txtTextDesc = (TextView) view.findViewById(R.id.txt_item_des);				
				TextView txtTextView = (TextView) view.findViewById(R.id.txt_item_time);
				// Default date text; each status branch below overwrites it.
				txtTextView.setText(coupon.getEndtime());		
				
				// An active coupon shows 至 plus the end time. A used one shows the used time plus
				// 已使用. Any other status shows the end time plus 已过期.
				if(nowStatus.equals(CouponsMember.COUPON_ACTIVE)){
					txtTextDesc.setText("有效时间：");
					txtTextView.setText("至"+coupon.getEndtime());
				}else if(nowStatus.equals(CouponsMember.COUPON_USED)){
					txtTextDesc.setText("使用时间：");
					txtTextView.setText(coupon.getUsedtime()+ " 已使用");
				}else{
					txtTextDesc.setText("过期时间：");
					txtTextView.setText(coupon.getEndtime()+ " 已过期");				
				}
				
				//内容
				TextView txtTextView1 = (TextView)view.findViewById(R.id.txt_item_CouponName);
				txtTextView1.setText(coupon.getCouponName());
				//价格
				TextView txtTextView2 = (TextView)view.findViewById(R.id.txt_item_price);
				// Double.toString gives the raw value, such as 5.0 rather than 5.00.
				txtTextView2.setText(Double.toString(coupon.getCouponValue()));
			} catch (Exception e) {			
				// Errors while binding are logged, and the view is still returned as far as it was
				// filled.
				Log.e("HZSHop CouponMemberAdapter"," 初始化项异常：",e);
			}
		}
		return view;
	}

}
