/*
 * Adapter that turns each MoSimpleProduct in the list it is given into a row with image, name,
 * price, an optional struck-through market price and the stock count. It holds the caller's list
 * by reference, so the owning screen changes that list and calls notifyDataSetChanged. All prices
 * are formatted to two decimals through dFormat.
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

/**
 * Describe：产品列表
 * 
 * 
 */
public class ProducListAdapter extends BaseAdapter {
	
	private List<MoSimpleProduct> moSimpleProducts;
	private final LayoutInflater layoutInflater;
	private Context context;
	
	/**
	 * Always two decimals with at least one integer digit, e.g. 5 becomes "5.00" and 0.5 becomes
	 * "0.50".
	 */
	private DecimalFormat dFormat = new DecimalFormat("#0.00");
	
	public ProducListAdapter(Context context, List<MoSimpleProduct> moSimpleProducts) {
		this.moSimpleProducts = moSimpleProducts;
		this.layoutInflater = LayoutInflater.from(context);
		this.context=context;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return moSimpleProducts != null ? moSimpleProducts.size() : 0;
	}

	@Override
	public MoSimpleProduct getItem(int position) {
		return moSimpleProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, laid out against the parent but not attached, since
		// the list attaches it.
		View view = layoutInflater.inflate(R.layout.cate_sub_product_item, parent,
				false);
		MoSimpleProduct moSimpleProduct = getItem(position);

		if (moSimpleProduct != null) {
			ImageViewEx productImg = (ImageViewEx) view.findViewById(R.id.imgProduct);
			productImg.setImageURL(moSimpleProduct.getProductImg());
			
			TextView producttvName = (TextView) view.findViewById(R.id.tvName);
			producttvName.setText(moSimpleProduct.getProductName());
			TextView producttvPrice = (TextView) view.findViewById(R.id.tvPrice);
			String productPriceFormat = dFormat.format(moSimpleProduct.getProductPrice());
			// E.g. a price of 12.5 with huibi 3 gives "￥12.50 + 3.00惠币"; the huibi part is added
			// only when it is positive.
			String priceString="￥"+productPriceFormat;
			if (moSimpleProduct.getHuibi() > 0) {
				String huibiFormat = dFormat.format(moSimpleProduct.getHuibi());
				priceString+=" + "+huibiFormat+"惠币";
			}
			producttvPrice.setText(priceString);
			
			TextView pPrice = (TextView)view.findViewById(R.id.tv_marketPrice);
			// The market price shows only when positive; the strike-through flag is OR-ed into the
			// existing paint flags so the others are kept.
			if(moSimpleProduct.getMarketPrice()>0){
				pPrice.setVisibility(View.VISIBLE);
				productPriceFormat = dFormat.format(moSimpleProduct.getMarketPrice());
				pPrice.setText("￥"+productPriceFormat);
				pPrice.getPaint().setFlags(pPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}else{
				pPrice.setVisibility(View.GONE);
			}
			
			TextView producttvKuCun = (TextView) view.findViewById(R.id.tvKucun);
			// Integer.toString makes setText receive text instead of an int that would be read as
			// a resource id.
			producttvKuCun.setText(Integer.toString(moSimpleProduct.getStocksNum()));
		}
		return view;
	}
}
