/*
 * Binds search result products to rows of the cate_sub_product_item layout. getView reuses a
 * recycled row when one is given. It then fills the image, name, price text, stock count and a
 * struck-through market price from the product at that position. The list is held by reference, so
 * callers change it in place and call notifyDataSetChanged.
 */
package com.telbevio.xpshop.mall;

import android.content.Context;
import android.graphics.Paint;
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

public class SearchMainAdapter extends BaseAdapter {
    public static final String TAG = CateSubAdapter.class.getSimpleName();

    private final LayoutInflater layoutInflater;
    private Context context;
    private List<MoSimpleProduct> moProducts;
    public SearchMainAdapter(Context context, List<MoSimpleProduct> moProducts) {
        this.moProducts = moProducts;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return moProducts != null ? moProducts.size() : 0;
    }

    @Override
    public MoSimpleProduct getItem(int position) {
        return moProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused rather than inflated again. The setters below overwrite its
        // previous values when the product is non-null.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.cate_sub_product_item, parent, false);
        }

        MoSimpleProduct moSimpleProduct = getItem(position);

        if (moSimpleProduct != null) {
            ImageViewEx productImg = (ImageViewEx) convertView.findViewById(R.id.imgProduct);
            productImg.setImageURL(moSimpleProduct.getProductImg());

            TextView producttvName = (TextView) convertView.findViewById(R.id.tvName);
            producttvName.setText(moSimpleProduct.getProductName());

            //折扣价格和现金价格
            TextView producttvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            // The price has two decimals and at least one integer digit. For example, 5 becomes
            // ￥5.00 and 0.5 becomes ￥0.50.
            String productPriceFormat = new DecimalFormat("#0.00").format(moSimpleProduct.getProductPrice());
            String priceString = "￥" + productPriceFormat;
            // Huibi is appended only when positive. For example, price 12 and huibi 3.5 give
            // ￥12.00 + 3.50惠币, while huibi 0 gives just ￥12.00.
            if (moSimpleProduct.getHuibi() > 0) {
                String huibiFormat = new DecimalFormat("#0.00").format(moSimpleProduct.getHuibi());
                priceString += " + " + huibiFormat + "惠币";
            }
            producttvPrice.setText(priceString);

            //库存
            TextView producttvKuCun = (TextView) convertView.findViewById(R.id.tvKucun);
            // The stock count is shown as a plain integer with no unit.
            producttvKuCun.setText(Integer.toString(moSimpleProduct.getStocksNum()));

            //原价格
            TextView pPrice = (TextView) convertView.findViewById(R.id.tv_marketPrice);
            // Visibility is set on every bind, so the market price shows on recycled rows as well
            // as new ones.
            pPrice.setVisibility(View.VISIBLE);
            pPrice.setText("￥" + new DecimalFormat("#0.00").format(moSimpleProduct.getMarketPrice()));
            // OR-ing in the flag keeps the paint's existing flags and adds the strike-through.
            pPrice.getPaint().setFlags(pPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线

        }

        return convertView;
    }
}
