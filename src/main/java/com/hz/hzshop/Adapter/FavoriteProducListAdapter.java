/*
 * Shows favorited products as rows with an image, a name, a price line, a stock count and a
 * struck-through market price, plus a check box for picking favorites. Picked rows are kept in
 * selectList as favorite IDs parsed to integers. getView inflates every row anew and sets each box
 * from that list. mChangeListener keeps the list in step and forwards each change to the listener
 * set through setItemOnCheckedChangeListener.
 */
package com.hz.hzshop.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.entity_new.FavoriteProduct;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏商品列表适配类</br>
 * 修改此类的时候要寻找收藏界面和浏览历史的所有相关的操作
 */
public class FavoriteProducListAdapter extends BaseAdapter {
	private List<FavoriteProduct> moSimpleProducts;
	private final LayoutInflater layoutInflater;
	private DecimalFormat dFormat;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private Context context;
	/**
	 * Favorite IDs of the checked rows as Integer values, with no duplicates.
	 */
	private List<Integer> selectList = new ArrayList<Integer>();
	private OnCheckedChangeListener mChangeListener = new OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Object object = buttonView.getTag();
			if (object != null) {
				try {
					// The tag holds the favorite ID. A tag whose text is not an integer makes
					// parseInt throw; the exception is swallowed and the list stays unchanged.
					int favorite = Integer.parseInt(object.toString());
					if (isChecked) {
						if (!selectList.contains(favorite)) {
							selectList.add(favorite);
						}
					} else {
						selectList.remove(object);
					}
				} catch (Exception e) {

				}
			}
			// The outer listener runs after the list update on every change, whatever the tag
			// holds.
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
			}
		}
	};

	public FavoriteProducListAdapter(Context context, List<FavoriteProduct> productList) {
		this.moSimpleProducts = productList;
		this.layoutInflater = LayoutInflater.from(context);
		this.dFormat = new DecimalFormat("#0.00");
		this.context = context;
	}

	@Override
	public int getCount() {
		return moSimpleProducts != null ? moSimpleProducts.size() : 0;
	}

	@Override
	public FavoriteProduct getItem(int position) {
		return moSimpleProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row and ignores convertView, so the box state comes only
		// from selectList.
		convertView = layoutInflater.inflate(R.layout.my_favorite_product_item, parent, false);

		FavoriteProduct moSimpleProduct = (FavoriteProduct) this.getItem(position);
		if (moSimpleProduct != null) {

			ImageViewEx productImg = (ImageViewEx)(convertView.findViewById(R.id.imgProduct));
			productImg.setImageURL(moSimpleProduct.getProductImg());

			TextView producttvName = (TextView)(convertView.findViewById(R.id.tvName));
			producttvName.setText(moSimpleProduct.getProductName());

			TextView producttvPrice = (TextView)(convertView.findViewById(R.id.tvPrice));

			String productPriceFormat = dFormat.format(moSimpleProduct.getProductPrice());
			String priceString = "￥" + productPriceFormat;

			// Huibi is shown only when above zero, as in ￥20.00 + 5.00惠币.
			if (moSimpleProduct.getHuibi() > 0) {
				String huibiFormat = dFormat.format(moSimpleProduct.getHuibi());
				priceString = priceString + " + " + huibiFormat + "惠币";
			}

			producttvPrice.setText(priceString);

			TextView producttvKuCun = (TextView)(convertView.findViewById(R.id.tvKucun));
			// The stock number is shown as plain integer text.
			producttvKuCun.setText(Integer.toString(moSimpleProduct.getStocksNum()));

			CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.cb_favorite);
			// The order matters: the listener and the tag are in place before setChecked.
			// Restoring a checked box therefore runs the callback with this row's ID and also
			// notifies the outer listener.
			checkBox.setOnCheckedChangeListener(mChangeListener);
			checkBox.setTag(moSimpleProduct.getFavoriteID());
			checkBox.setChecked(selectList.indexOf(moSimpleProduct.getFavoriteID()) != -1);

			TextView pPrice = (TextView) convertView.findViewById(R.id.tv_marketPrice);
			pPrice.setVisibility(View.VISIBLE);
			// productPriceFormat is reused here for the market price, also with two decimals.
			productPriceFormat = dFormat.format(moSimpleProduct.getMarketPrice());
			pPrice.setText("￥"+productPriceFormat);
			// The strike-through flag is ORed into the existing paint flags.
			pPrice.getPaint().setFlags(pPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

		return convertView;
	}

	/**
	 * Clears the picks only; boxes already shown keep their state until their rows are rebuilt.
	 */
	public void clearSelect() {
		selectList.clear();
	}

	public void setItemOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}
}
