/*
 * Shows products offered in the ad-browsing section, each row with image, name, price, stock, an
 * optional coin-reward tag and a struck-through market price. A new row is inflated on every call
 * and filled from the product at that position.
 */
package com.hz.hzshop.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.entity_new.MoSimpleProduct;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 逛广告进货商品Adapter
 */
public class ProducLookAdListAdapter extends BaseAdapter {

    //格式化金额
    private DecimalFormat dFormat = new DecimalFormat("#0.00");

    private final LayoutInflater layoutInflater;
    private List<MoSimpleProduct> moSimpleProducts;

    public ProducLookAdListAdapter(Context context, List<MoSimpleProduct> moSimpleProducts) {
        this.moSimpleProducts = moSimpleProducts;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return (moSimpleProducts != null) ? moSimpleProducts.size() : 0;
    }

    @Override
    public MoSimpleProduct getItem(int i) {
        return moSimpleProducts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Inflated with the parent so its layout params apply, but not attached, since the list
        // attaches the returned view itself.
        view = layoutInflater.inflate(R.layout.product_look_ad_item, viewGroup, false);
        final MoSimpleProduct moSimpleProduct = getItem(i);
        if (moSimpleProduct != null) {
            ImageViewEx productImg = (ImageViewEx) view.findViewById(R.id.imgProduct);
            productImg.setImageURL(moSimpleProduct.getProductImg());

            TextView producttvName = (TextView) view.findViewById(R.id.tvName);
            producttvName.setText(moSimpleProduct.getProductName());

            TextView producttvPrice = (TextView) view.findViewById(R.id.tvPrice);

            String productPriceFormat = dFormat.format(moSimpleProduct.getProductPrice());
            // The price is the cash amount with two decimals, extended by the coin amount when
            // that is above 0. Price 12.5 with 3 coins gives ￥12.50 + 3.00 followed by the coin
            // word.
            String priceString = "￥" + productPriceFormat;

            //判断减免了多少惠币
            if (moSimpleProduct.getHuibi() > 0) {
                String huibiFormat = dFormat.format(moSimpleProduct.getHuibi());
                priceString += " + " + huibiFormat + "惠币";
            }

            producttvPrice.setText(priceString);

            TextView producttvKuCun = (TextView) view.findViewById(R.id.tvKucun);
            producttvKuCun.setText(Integer.toString(moSimpleProduct.getStocksNum()));

            TextView consume = (TextView) view.findViewById(R.id.txt_lookad_tag);

            // The reward tag appears only for a positive consume value, shown as a whole number in
            // yellow through HTML; otherwise the tag is hidden.
            if (moSimpleProduct.getConsume() > 0) {
                consume.setVisibility(View.VISIBLE);
                String consumeFormat = new DecimalFormat("#0").format(moSimpleProduct.getConsume());
                consume.setText(Html.fromHtml("领<font color='#fff600'>" + consumeFormat + "</font>惠币"));
            } else {
                consume.setVisibility(View.GONE);
            }

            TextView pPrice = (TextView) view.findViewById(R.id.tv_marketPrice);
            pPrice.setVisibility(View.VISIBLE);
            productPriceFormat = dFormat.format(moSimpleProduct.getMarketPrice());
            pPrice.setText("￥" + productPriceFormat);
            // OR-ing in the strike-through flag keeps the paint's other flags, and the view here
            // is always newly inflated.
            pPrice.getPaint().setFlags(pPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        return view;
    }
}
