/*
 * Binds a list of merchants to list rows that show logo, name, rating, type, discount and an
 * order-count-and-distance line. The distance is measured from the point stored by setNowLocation
 * to each merchant's latitude and longitude. That method should therefore be called before the
 * list is drawn; until then the origin stays at 0, 0. Each row is inflated fresh in getView, and
 * any failure while filling it is logged rather than thrown.
 */
package com.hz.hzshop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.entity_new.Merchant;
import com.telbevio.xpshop.util.DebugLog;
import com.telbevio.xpshop.util.MapUtility;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商家Adapter
 */
public class LocationMerchantAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<Merchant> mlist = null;
    /**
     * Latitude and longitude of the current position, used as the distance origin; both stay 0
     * until setNowLocation is called.
     */
    private double mLat = 0;
    private double mLng = 0;
    private DecimalFormat dFormat = new DecimalFormat("#0.00");
    /**
     * dFormat1 prints whole numbers with no decimals, so an order count of 12.0 shows as 12;
     * dFormat2 keeps one decimal for the rating and the discount.
     */
    private DecimalFormat dFormat1 = new DecimalFormat("#0");
    private DecimalFormat dFormat2 = new DecimalFormat("#0.0");

    /**
     * 构造函数
     */
    public LocationMerchantAdapter(Context context, List<Merchant> data) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        mlist = data;
    }

    /**
     * 设置当前经纬度
     */
    public void setNowLocation(double la, double ln) {
        this.mLat = la;
        this.mLng = ln;
    }

    /**
     * 获取条目个数
     */
    @Override
    public int getCount() {
        return (mlist != null) ? mlist.size() : 0;
    }

    /**
     * 获取条目数据
     */
    @Override
    public Object getItem(int i) {
        return (mlist != null) ? mlist.get(i) : null;
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 创建每一个item
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An empty or missing list yields no row at all.
        if (mlist == null || mlist.size() == 0) {
            return null;
        }
        try {
            // A new row is inflated on every call and convertView is not reused, so nothing
            // carries over from a previously shown row.
            convertView = inflater.inflate(R.layout.vicinity_lv_item, null);

            Merchant merchtem = mlist.get(position);
            // Distance from the stored current position to the merchant; MapUtility.distanceFormat
            // turns it into the text shown after the order count.
            long distance = MapUtility.GetDistance(mLat, mLng, merchtem.getLatpoint(),
                    merchtem.getLongpoint());
            String disString = String.format("%s单 | 距离%s",
                    dFormat1.format(merchtem.getOrderCount()), MapUtility.distanceFormat(distance));
            // 商家的IMG
            ImageViewEx imgView = (ImageViewEx) convertView.findViewById(R.id.vi_imgview);
            imgView.setImageURL(merchtem.getMlogo());
            // 商家名字
            TextView textViewName = (TextView) convertView.findViewById(R.id.vi_txtView_Name);
            textViewName.setText(merchtem.getMerchantname());
            // 店家距离
            TextView textViewDistance = (TextView) convertView
                    .findViewById(R.id.vi_tv_distance);
            textViewDistance.setText(disString);
            // 商家评分
            RatingBar ratingBar = (RatingBar) convertView
                    .findViewById(R.id.vi_ratingBar);
            ratingBar.setRating(merchtem.getPj());
            // 具体评分
            TextView textViewPj = (TextView) convertView.findViewById(R.id.vi_txtView_pj);
            textViewPj.setText(dFormat2.format(merchtem.getPj()) + "分");
            // 类型 美食/KTV
            TextView textViewType = (TextView) convertView.findViewById(R.id.vi_tv_typename);
            textViewType.setText(merchtem.getTypeName());
            // 商家折扣
            TextView textViewDisCount = (TextView) convertView
                    .findViewById(R.id.vi_tv_discount);
            // Discount is a fraction of full price: 1 shows full price, 0 shows free, and any
            // other value is multiplied by 10 and shown with one decimal, so 0.85 becomes 8.5 with
            // the discount suffix.
            if (merchtem.getDiscount() == 1 || merchtem.getDiscount() == 0) {
                textViewDisCount.setText(merchtem.getDiscount() == 1 ? "全价" : "免费");
            } else {
                String strdis = String.format("%s折", dFormat2.format(merchtem.getDiscount() * 10));
                textViewDisCount.setText(strdis);
            }
        } catch (Exception err) {
            // After the error is logged, the row is still returned below, filled only up to the
            // step that failed.
            DebugLog.e("LocationMerchantAdapter", "创建ListView Item 异常：", err);
        }
        return convertView;
    }
}
