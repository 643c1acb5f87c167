/*
 * Shows browsed products as list rows with an image, a name, a price line and a struck-through
 * market price, and gives each row a check box for multi-select. The selection lives in selectList
 * as product numbers, not in the rows. getView inflates a new row every time and restores the box
 * from that list. The shared mChangeListener updates the list and then forwards the event to the
 * listener set through setItemOnCheckedChangeListener. clearSelect empties the selection.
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
 * 浏览商品列表适配类</br>
 * 修改此类的时候要寻找收藏界面和浏览历史的所有相关的操作
 */
public class BrowseProducListAdapter extends BaseAdapter {
	private List<FavoriteProduct> moSimpleProducts;
	private final LayoutInflater layoutInflater;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private Context context;
	/**
	 * Product numbers of the checked rows, compared by their string form; the contains check on
	 * add keeps out duplicates.
	 */
	private List<String> selectList = new ArrayList<String>();
	private OnCheckedChangeListener mChangeListener = new OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag is the product number that getView sets before checking the box, so it tells
			// which product this row shows.
			Object object = buttonView.getTag();
			if (object != null) {
				try {
					if (isChecked) {
						if (!selectList.contains(object.toString())) {
							selectList.add(object.toString());
						}
					} else {
						selectList.remove(object);
					}
				} catch (Exception e) {

				}
			}
			// Called on every check change, even when no tag is set or the list update throws.
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
			}
		}
	};

	public BrowseProducListAdapter(Context context, List<FavoriteProduct> productList) {
		this.moSimpleProducts = productList;
		this.layoutInflater = LayoutInflater.from(context);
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
		// A new row is inflated on each call and convertView is never reused, so no listener, tag
		// or checked state from another position carries over.
		convertView = layoutInflater.inflate(R.layout.browse_product_item, parent, false);

		FavoriteProduct moSimpleProduct = (FavoriteProduct) this.getItem(position);
		if (moSimpleProduct != null) {

			ImageViewEx productImg = (ImageViewEx)(convertView.findViewById(R.id.imgProduct));
			productImg.setImageURL(moSimpleProduct.getProductImg());

			TextView producttvName = (TextView)(convertView.findViewById(R.id.tvName));
			producttvName.setText(moSimpleProduct.getProductName());

			TextView producttvPrice = (TextView)(convertView.findViewById(R.id.tvPrice));

			// Two fixed decimals: 12.5 becomes "12.50", and the line reads ￥12.50.
			String productPriceFormat = new DecimalFormat("#0.00").format(moSimpleProduct.getProductPrice());
			String priceString = "￥" + productPriceFormat;

			// Huibi is appended only when positive: a price of 12.5 with huibi 3 gives ￥12.50 +
			// 3.00惠币.
			if (moSimpleProduct.getHuibi() > 0) {
				String huibiFormat = new DecimalFormat("#0.00").format(moSimpleProduct.getHuibi());
				priceString = priceString + " + " + huibiFormat + "惠币";
			}

			producttvPrice.setText(priceString);

			CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.cb_favorite);
			// The listener, then the tag, then the checked state. setChecked(true) fires the
			// listener, which must already read this row's tag. The add is then skipped because
			// the number is already in selectList, and the outer listener is still notified.
			checkBox.setOnCheckedChangeListener(mChangeListener);
			checkBox.setTag(moSimpleProduct.getProductNo());
			checkBox.setChecked(selectList.indexOf(moSimpleProduct.getProductNo())!= -1);

			TextView pPrice = (TextView) convertView.findViewById(R.id.tv_market_price);
			pPrice.setVisibility(View.VISIBLE);
			pPrice.setText("￥"+new DecimalFormat("#0.00").format(moSimpleProduct.getMarketPrice()));
			// Adds the strike-through flag to the paint's existing flags instead of replacing
			// them.
			pPrice.getPaint().setFlags(pPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

		return convertView;
	}

	/**
	 * Only empties the selection; check boxes already on screen keep their state until their rows
	 * are drawn again.
	 */
	public void clearSelect() {
		selectList.clear();
	}

	public void setItemOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}
}
