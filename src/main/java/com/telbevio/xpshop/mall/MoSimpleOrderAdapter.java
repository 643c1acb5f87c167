/*
 * Shows order summaries, one row each, with a product image from a URL, the order number, the
 * total price, the status and the order time. The price is formatted to two decimals and the
 * status text comes from AppConstant.getOrderStatus by status id. Both are wrapped in HTML font
 * tags, which Html.fromHtml turns into colored text. The order time is parsed and written again
 * without seconds, and text that does not parse is shown as it came.
 */
package com.telbevio.xpshop.mall;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.AppConstant;
import com.telbevio.xpshop.entity_new.MoSimpleOrder;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MoSimpleOrderAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private List<MoSimpleOrder> moSimpleOrders;
    private Context context;
    /**
     * Always shows at least one integer digit and exactly two decimals, with no grouping. For
     * example, 5 becomes "5.00" and 1234.5 becomes "1234.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    public MoSimpleOrderAdapter(Context context,
            List<MoSimpleOrder> abstractMoSimpleOrders) {
        this.moSimpleOrders = abstractMoSimpleOrders;
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem has no such guard, but with a count of 0 the list
        // view never calls it.
        return moSimpleOrders != null ? moSimpleOrders.size() : 0;
    }

    @Override
    public MoSimpleOrder getItem(int position) {
        return moSimpleOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so convertView is not reused.
        convertView = this.layoutInflater.inflate(
                R.layout.mo_simple_order_list_item, parent, false);
        MoSimpleOrder moSimpleOrder = getItem(position);
        if (moSimpleOrder != null) {
            ImageViewEx imageViewEx = (ImageViewEx) convertView
                    .findViewById(R.id.image_order);
            imageViewEx.setImageURL(moSimpleOrder.getProductImg());
            TextView orderNameText = (TextView) convertView
                    .findViewById(R.id.my_center_listview_name_text);
            // The label from the string resource comes directly before the order number, with no
            // separator added.
            orderNameText.setText(context.getResources().getString(
                    R.string.mycenter_recent_ordernum)
                    + moSimpleOrder.getOrderNum());

            TextView moneyText = (TextView) convertView
                    .findViewById(R.id.my_center_listview_money_text);
            String totalPriceFormat = decimalFormat.format(moSimpleOrder
                    .getTotalPrice());
            // Html.fromHtml renders the font tag, so only the currency sign and the amount appear
            // in red.
            moneyText.setText(Html.fromHtml("总价：<font color='red'>￥"
                    + totalPriceFormat + "</font>"));

            TextView stateText = (TextView) convertView
                    .findViewById(R.id.my_center_listview_pay_state_text);
            int stateId = moSimpleOrder.getOrderStatusId();
            // The status id is passed as it is, and whatever text comes back is placed inside the
            // colored font tag.
            String orderDes = AppConstant.getOrderStatus(stateId);
            stateText.setText(Html.fromHtml("订单状态："
                    + "<font color='#e85301' >" + orderDes + "</font>"));

            TextView dateText = (TextView) convertView
                    .findViewById(R.id.my_center_listview_date_text);
            TextView tv_order_rbuibi = (TextView) convertView
                    .findViewById(R.id.tv_order_rhuibi);
            // This view is hidden in every row, whatever the order holds.
            tv_order_rbuibi.setVisibility(View.GONE);
            // Reformat the order date from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd HH:mm"
            String newDateString = moSimpleOrder.getOrderDate();
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // This ParsePosition overload returns null instead of throwing on text that does not
            // match. A date that does not follow the pattern is shown as received.
            ParsePosition pos = new ParsePosition(0);
            // The parse starts at index 0 and ignores any text after a matched date and time. A
            // null date skips parsing entirely.
            Date strtodate = newDateString != null ? formatter.parse(newDateString, pos) : null;
            SimpleDateFormat toformat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm");
            // There are three outcomes: a parsed date is written without seconds, text that did
            // not parse is shown unchanged, and a null date becomes an empty string.
            String dateString = strtodate != null ? toformat.format(strtodate)
                    : (newDateString != null ? newDateString : "");
            dateText.setText(context.getResources().getString(
                    R.string.mycenter_ordertext)
                    + dateString);
        }

        return convertView;
    }
}
