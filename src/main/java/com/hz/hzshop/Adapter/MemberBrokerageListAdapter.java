/*
 * Lists member rebate records with a masked username and the cash rebate shown in red. setData
 * swaps in a new list and refreshes the list view. Rows are reused through convertView, and
 * binding errors are rethrown unchecked.
 */
package com.hz.hzshop.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.telbevio.xpshop.entity_new.MemberBrokerage;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.List;

public class MemberBrokerageListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MemberBrokerage> aList = null;
    DecimalFormat format = new DecimalFormat("0.00");

    public MemberBrokerageListAdapter(Context context, List<MemberBrokerage> data) {
        inflater = LayoutInflater.from(context);
        this.aList = data;
    }

    public void setData(List<MemberBrokerage> data) {
        // A null argument keeps the current list, but the refresh is still requested.
        if (data != null) {
            this.aList = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (aList != null) ? aList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (aList != null) ? aList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No row is produced for an empty or missing list.
        if (aList == null || aList.size() == 0) {
            return null;
        }
        try {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.memberbrokerage_list_item, null);
            }
            MemberBrokerage mRecord = aList.get(position);
            TextView consumeInfo = (TextView) view.findViewById(R.id.text_content);
            String text = "会员：" + formatMobile(mRecord.getUsername());
            consumeInfo.setText(text);

            // The cash rebate gets two decimals, so 5 shows as 5.00 inside the red font span.
            String money = format.format(mRecord.getRebateAmtCash());
            TextView tvRebateAmtCash = (TextView) view.findViewById(R.id.text_brokerage);
            tvRebateAmtCash.setText(Html.fromHtml("返佣金额：" + "<font color='red'>￥ "
                    + money + " 元</font>"));

            TextView tvDate = (TextView) view.findViewById(R.id.text_date);
            ParsePosition pos = new ParsePosition(0);
            tvDate.setText("消费类型/时间：" + mRecord.getBusinessId());
            tvDate.setText("直推奖：" + mRecord.getRebateAmtCash());

            return view;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Masks indices 3 to 6 of the username, so 12345678901 becomes 123****8901; null or empty
     * input is returned as is.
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
