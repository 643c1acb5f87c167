/*
 * Shows a window of at most three liked products as grid cells with an image, a name and a price.
 * The window starts at index start of the given list. getCount and getItem both shift positions by
 * start, so cell 0 is list index start.
 */
package com.hz.hzshop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.entity_new.FavoriteProduct;

import java.text.DecimalFormat;
import java.util.List;

//喜欢的商品列表的适配类
public class CarLickGridViewAdapter extends BaseAdapter{
   private List<FavoriteProduct> moSimpleProducts;
   private final LayoutInflater layoutInflater;
   private DecimalFormat dFormat;
   /**
    * Index in moSimpleProducts of this adapter's first cell.
    */
   private int start = 0;
   public CarLickGridViewAdapter(Context context,List<FavoriteProduct> productList,int start) {
	this.moSimpleProducts = productList;
	this.layoutInflater = LayoutInflater.from(context);
	this.dFormat = new DecimalFormat("#0.00");
	this.start = start;
   }
@Override
public int getCount() {
	// The count is capped at three. With 7 products, start 3 gives 3, and start 6 gives 7 - 6 = 1.
	if(null != moSimpleProducts && moSimpleProducts.size() != 0){
		if(moSimpleProducts.size() >= start + 3){
			return 3;
		}else{
			return moSimpleProducts.size() - start;
		}
		
	}else{
		return 0;
	}		
}

@Override
public FavoriteProduct getItem(int position) {	
	// Maps the cell position to start + position, and yields null past the end of the list.
	if(moSimpleProducts.size() != 0 && start+position < moSimpleProducts.size()){
		return moSimpleProducts.get(start+position);
	}else{
		return null;
	}
}

@Override
public long getItemId(int position) {	
	return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {	
	if(convertView == null){
		convertView = layoutInflater.inflate(R.layout.lick_product_item, parent, false);
	}	
	FavoriteProduct moSimpleProduct = (FavoriteProduct)this.getItem(position);
	if (moSimpleProduct != null) {
		ImageViewEx productImg = (ImageViewEx)(convertView.findViewById(R.id.imgProduct));
		productImg.setWAndH();
		productImg.setImageURL(moSimpleProduct.getProductImg());
		
		TextView producttvName = (TextView)(convertView.findViewById(R.id.tvName));
		producttvName.setText(moSimpleProduct.getProductName());
				
		TextView producttvPrice = (TextView)(convertView.findViewById(R.id.tvPrice));
		String productPriceFormat = dFormat.format(moSimpleProduct.getProductPrice());
		String huibiFormat = dFormat.format(moSimpleProduct.getHuibi());
		
		// Huibi is formatted beforehand but shown only when positive, as in ￥9.90 + 2.00惠币.
		if(moSimpleProduct.getHuibi() > 0){
			producttvPrice.setText("￥" + productPriceFormat + " + " + huibiFormat + "惠币");
		}else{
			producttvPrice.setText("￥" + productPriceFormat);
		}

		// The cell view carries the product number as its tag.
		convertView.setTag(moSimpleProduct.getProductNo());

	}else {
		convertView = null;
	}

	return convertView;
	}
}
