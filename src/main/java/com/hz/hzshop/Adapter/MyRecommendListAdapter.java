/*
 * One list adapter serves two modes. When type is 0 it shows members the user recommended, from
 * the first list; for any other type it shows rebate records from the second list. setType
 * switches the mode and refreshes, and getCount, getItem and getView all read type, so they agree
 * on which list is in use. Row views are cached in a ViewHolder stored as the row tag.
 */
package com.hz.hzshop.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.telbevio.xpshop.entity_new.MemberBrokerage;
import com.telbevio.xpshop.entity_new.MyRecommend;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 获取注册会员Adapter
 */
public class MyRecommendListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int type; // 0 为我推荐的会员，1 为返佣数据信息
    private List<MyRecommend> aList = null;
    private List<MemberBrokerage> mBrokerageData = null;
    DecimalFormat format = new DecimalFormat("0.00");

    public MyRecommendListAdapter(Context context, List<MyRecommend> data, List<MemberBrokerage> data1) {
        inflater = LayoutInflater.from(context);
        this.aList = data;
        this.mBrokerageData = data1;
    }

    /**
     * 切换显示的数据类型并刷新
     */
    public void setType(int mType) {
        this.type = mType;
        Log.i("现在的TYPE为", this.type + "");
        notifyDataSetChanged();
    }

    public int getType() {
        return this.type;
    }

    @Override
    public int getCount() {
        // Type 0 counts the recommended members and any other value counts the rebate records; a
        // null list counts as 0.
        return (type == 0) ? (aList != null) ? aList.size() : 0 : (mBrokerageData != null) ? mBrokerageData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (type == 0) ? (aList != null) ? aList.get(position) : null : (mBrokerageData != null) ? mBrokerageData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's text views so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        private TextView text_content; // 会员账号
        private TextView text_id; // 推荐的ID
        private TextView text_date; // 注册的日期
        private TextView cash;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            View view = convertView;
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.myrecommend_list_item, null);
                holder.text_content = (TextView) view.findViewById(R.id.text_content);
                holder.text_id = (TextView) view.findViewById(R.id.text_id);
                holder.text_date = (TextView) view.findViewById(R.id.text_date);
                holder.cash = (TextView) view.findViewById(R.id.cash);
                // The holder is stored on the row so the else branch can fetch it when the row is
                // recycled.
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (type == 0) {
                MyRecommend mRecord = aList.get(position);
                String text = "会员：" + formatMobile(mRecord.getName());
                holder.text_content.setText(text);
                // Made visible again because a recycled row may have been hidden by the rebate
                // branch.
                holder.text_id.setVisibility(View.VISIBLE);
                // Serial numbers are 1-based, so position 0 shows 1.
                holder.text_id.setText("序号：" + (position + 1));
                holder.text_date.setText("注册时间：" + mRecord.getCreateDate());
                holder.cash.setText("返佣：" + mRecord.getAmount() + "惠币");
            } else {
                MemberBrokerage mRecord = mBrokerageData.get(position);
                holder.text_id.setVisibility(View.GONE);
                holder.text_content.setText("会员：" + formatMobile(mRecord.getUsername()));
                ParsePosition pos = new ParsePosition(0);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // A null or unparsable create date yields null, and the date part is left blank. A
                // parsed value keeps only its year-month-day part, its time dropped.
                Date strtodate = mRecord.getCreateDate() == null ? null : format.parse(mRecord.getCreateDate(), pos);
                SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd");
                holder.text_date.setText("返佣时间/类型："
                        + (strtodate != null ? myFmt2.format(strtodate) : "") + " " + mRecord.getBusinessId());
                holder.cash.setText("返佣：" + mRecord.getRebateAmtCash() + "现金 "
                        + mRecord.getRebateAmtHuiBi() + "惠币");
            }
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any binding failure is printed, and null is returned instead of a row.
        return null;
    }

    /**
     * Masks the characters at indices 3 to 6 with asterisks; null or empty input is returned
     * unchanged.
     */
    private String formatMobile(String mobile) {
        String fMobile = "";
        if (mobile == null || mobile.isEmpty()) {
            return mobile;
        }
        char[] mobileArray = mobile.toCharArray();
        for (int i = 0; i < mobileArray.length; i++) {
            fMobile += ((i > 2 && i < 7) ? "*" : mobileArray[i]);
        }
        return fMobile;
    }
}
