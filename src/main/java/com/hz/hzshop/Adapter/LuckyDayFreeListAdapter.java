/*
 * Shows lucky-day free-order winners, each row with a masked order number and the awarded cash,
 * plus reward coins when there are any. Rows are reused through convertView, and binding errors
 * are rethrown with the row position.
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
import com.telbevio.xpshop.entity_new.LuckDayFreeInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 幸运日免单适配器
 */
public class LuckyDayFreeListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<LuckDayFreeInfo> aList = null;
    DecimalFormat format = new DecimalFormat("0.00");

    public LuckyDayFreeListAdapter(Context context, List<LuckDayFreeInfo> data) {
        inflater = LayoutInflater.from(context);
        this.aList = data;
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
        if (aList == null || aList.size() == 0) {
            return null;
        }
        try {
            View view = convertView;
            // An existing row is refilled; a new one is inflated only when there is none to
            // recycle.
            if (view == null) {
                view = inflater.inflate(R.layout.luckyday_item, null);
            }
            LuckDayFreeInfo mRecord = aList.get(position);
            TextView awardedUser = (TextView) view.findViewById(R.id.tv_luckyname);
            awardedUser.setText(formatMobile(mRecord.getOrderno()));
            String money = format.format(mRecord.getMoney());
            String huibi = format.format(mRecord.getHuibi());
            TextView tvawardMoney = (TextView) view.findViewById(R.id.tv_luckydesc);

            // Amounts are wrapped in red font tags and rendered by Html.fromHtml. The coin part is
            // appended only when its value is above 0, so money 10 with 0 coins gives just the red
            // 10.00 cash text.
            String moneyTxt = "款 <font color='red'>" + money + "</font> 现金";
            if (mRecord.getHuibi() > 0) {
                moneyTxt += "、<font color='red'>" + huibi + "</font>惠币";
            }
            tvawardMoney.setText(Html.fromHtml(moneyTxt));

            return view;
        } catch (Exception e) {
            throw new RuntimeException("Failed to bind lucky day item at position " + position, e);
        }
    }

    /**
     * Replaces the characters at indices 3 to 6 with asterisks and keeps the rest, so 12345678901
     * becomes 123****8901. Strings of three or fewer characters come back unchanged, and null or
     * empty input is returned as is.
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
