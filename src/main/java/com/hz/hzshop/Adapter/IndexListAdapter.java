/*
 * Binds a list of simple products to recycled index_product_item rows. Each row shows the image,
 * name, price with an optional 惠币 part, an optional 惠币 reward tag and an optional struck-through
 * market price. Child views are looked up on every bind rather than cached, and each row's tag is
 * set to the product number.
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

public class IndexListAdapter extends BaseAdapter {
    private List<MoSimpleProduct> moSimpleProducts;
    private final LayoutInflater layoutInflater;
    private DecimalFormat dFormat;

    public IndexListAdapter(Context context, List<MoSimpleProduct> subClass){
        this.moSimpleProducts = subClass;
        layoutInflater = LayoutInflater.from(context);
        dFormat = new DecimalFormat("#0.00");
    }

    @Override
    public int getCount() {
            // A null list counts as empty.
            return moSimpleProducts != null ? moSimpleProducts.size() : 0;

    }

    @Override
    public MoSimpleProduct getItem(int position) {
        // Returns null for an empty list, and getView then leaves the row unbound.
        return  moSimpleProducts.size() == 0 ? null :  moSimpleProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.index_product_item, parent, false);
        }
        MoSimpleProduct moSimpleProduct = getItem(position);
        if (moSimpleProduct != null) {
            ImageViewEx productImg1 = (ImageViewEx) convertView.findViewById(R.id.imgProduct);
            productImg1.setWAndH();
            productImg1.setImageURL(moSimpleProduct.getProductImg());
            TextView producttvName = (TextView) convertView.findViewById(R.id.tvName);
            producttvName.setText(moSimpleProduct.getProductName());

            TextView producttvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            // For example, a price of 12.5 with 3 惠币 gives "￥12.50 + 3惠币"; the 惠币 part appears
            // only when the amount is positive.
            String productPriceFormat = dFormat.format(moSimpleProduct.getProductPrice());
            if (moSimpleProduct.getHuibi() > 0){
                String huibiFormat = new DecimalFormat("#0").format(moSimpleProduct.getHuibi());
                productPriceFormat += " + " + huibiFormat + "惠币";
            }
            producttvPrice.setText("￥" + productPriceFormat);

            TextView consume = (TextView) convertView.findViewById(R.id.txt_lookad_tag);
            // Visibility is set in both branches so a recycled row never keeps the tag from an
            // earlier product.
            if(moSimpleProduct.getConsume() > 0){
                consume.setVisibility(View.VISIBLE);
                String consumeFormat = new DecimalFormat("#0").format(moSimpleProduct.getConsume());
                // Html.fromHtml renders the amount in the given font colour between the two
                // literal parts.
                consume.setText(Html.fromHtml("领<font color='#fff600'>" + consumeFormat + "</font>惠币"));
            }else{
                consume.setVisibility(View.GONE);
            }

            TextView pPrice = (TextView) convertView.findViewById(R.id.tv_market_price);//市场价
            if( moSimpleProduct.getMarketPrice() > 0){
                pPrice.setVisibility(View.VISIBLE);
                // productPriceFormat is reused here only after the selling price text has been
                // set, so overwriting it does not change that text.
                productPriceFormat = dFormat.format(moSimpleProduct.getMarketPrice());
                pPrice.setText("￥" + productPriceFormat);
                // OR-ing the strike-through flag into the paint flags is idempotent, so rebinding
                // a recycled row does not stack effects.
                pPrice.getPaint().setFlags(pPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }else{
                pPrice.setVisibility(View.GONE);
            }

            // The tag replaces any earlier tag on the recycled view.
            convertView.setTag(moSimpleProduct.getProductNo());
        }
        return convertView;
    }

}
