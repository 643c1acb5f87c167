/*
 * Shows the user's purchase history, one row per merchant record. Each row gives the merchant
 * name, amount spent, voucher discount and cash paid, followed by the purchase time shortened to
 * minutes. Rows are reused through convertView. Any binding failure is swallowed, and the row is
 * returned as far as it was filled.
 */
package com.hz.hzshop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.telbevio.xpshop.entity_new.MerchantRecord;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 历史消费Adapter
 */
public class MerchantConsumeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MerchantRecord> aList = null;

    public MerchantConsumeAdapter(Context context, List<MerchantRecord> data) {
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
        View view = convertView;
        try {
            if (view == null) {
                view = inflater.inflate(R.layout.consume_list, null);
            }
            MerchantRecord mRecord = aList.get(position);
            TextView consumeInfo = (TextView) view.findViewById(R.id.text_content);
            String text = String.format("您在商家“%s”消费“%s”元，优惠“%s”元，支付现金“%s”元。",
                    mRecord.getMerchantName(),
                    mRecord.getShopAmount(),
                    mRecord.getVoucher(),
                    mRecord.getCashPayment());

            consumeInfo.setText(text);

            TextView tv = (TextView) view.findViewById(R.id.text_date);
            // Cleared first so a recycled row keeps no old date if the parsing below fails.
            tv.setText("");
            ParsePosition pos = new ParsePosition(0);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The stored time must be in year-month-day hour:minute:second form, and the seconds
            // are dropped, so a value ending in 14:05:33 shows as 14:05. An unparsable value gives
            // null, the formatting then throws, and the cleared text stays.
            Date strtodate = format.parse(mRecord.getCreateDate(), pos);
            SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            tv.setText(myFmt2.format(strtodate));

            return view;
        } catch (Exception e) {
        }
        return view;
    }
}
