/*
 * Renders each cart product as a row with a checkbox, image, name, price, quantity and stock text.
 * A supplier header is shown only on the first row of each run of the same supplier. Check state
 * lives in checkMap, keyed by position, and boxs holds the last checkbox drawn for each position
 * so setCheckedItem can toggle it from a row click. Every check change calls itemChecked, an empty
 * hook that callers override. notifyDataSetChanged sorts the shared list by supplier ID in place
 * and clears all checks, which the header logic depends on.
 */
package com.telbevio.xpshop.mall;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.entity_new.ShoppingCartProduct;
import com.telbevio.xpshop.widget.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CarItemAdapter extends BaseAdapter {

	private List<ShoppingCartProduct> list;
	private LayoutInflater flater;
	private Context mContext;

	public CarItemAdapter(Context ctx, List<ShoppingCartProduct> list) {
		this.list = list;
		flater = LayoutInflater.from(ctx);
		mContext = ctx;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the product.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private long nowShopId = -1;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		CheckBox box;
		// A new row is inflated on every call, so each draw also creates a fresh checkbox that
		// replaces the earlier one in boxs.
		convertView = flater.inflate(R.layout.car_item, null);
		box = (CheckBox) convertView.findViewById(R.id.car_item_checkbox);
		
		// The position tag is what changeListener reads to know which row changed.
		box.setTag(position);
		box.setOnCheckedChangeListener(changeListener);
		
		// boxs is padded with null up to position, so each box is stored at its own index
		// whatever order positions are drawn in.
		while (boxs.size() <= position) {
			boxs.add(null);
		}
		// The listener is already attached, so restoring a true value fires changeListener and
		// itemChecked again; a first draw just records the box's initial state.
		if (checkMap.containsKey(position)) {
			box.setChecked(checkMap.get(position));
		}else {
			checkMap.put(position, box.isChecked());
		}
		boxs.set(position, box);
		TextView tv_numbercode = (TextView)convertView.findViewById(R.id.tv_pro_numbercode);
		TextView shopNameView=(TextView)convertView.findViewById(R.id.txt_shopname);
		holder.imgView = (ImageViewEx)convertView.findViewById(R.id.imgProduct);
		holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
		holder.tvCount= (TextView) convertView.findViewById(R.id.tv_count);
		holder.tvStates= (TextView) convertView.findViewById(R.id.txt_stocks);
		convertView.setTag(holder);
		ShoppingCartProduct item = list.get(position);

		try {
			String urls = item.getProductImg();
			// Uses the first entry of a '|'-separated image list; a null string throws here and is
			// caught, leaving the image unset.
			holder.imgView.setImageURL(urls.split("\\|")[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//根据 当前位置和 上一个位置的门店id进行比较，如果相等，就隐藏门店窗口，否则就显示门店窗口
		View titleView=convertView.findViewById(R.id.car_title_shopName);
		
		// The header is hidden when the previous row has the same supplier; suppliers 3, 3, 5 show
		// headers on rows 0 and 2 only.
		if (position > 0) {
			ShoppingCartProduct prevItem = list.get(position - 1);
			nowShopId = prevItem.getSupplierID();
		} else {
			nowShopId = -1;
		}
		
		if (item.getSupplierID() == nowShopId && nowShopId != -1) {
			titleView.setVisibility(View.GONE);
		} else {
			nowShopId = item.getSupplierID();
			titleView.setVisibility(View.VISIBLE);
		}
		
		tv_numbercode.setText(item.getGoodsID() + "");
		String productName=item.getProductName();
		if (!TextUtils.isEmpty(item.getPropsDesc())) {
			productName+="("+item.getPropsDesc()+")";
		}
		holder.tvName.setText(productName);
		
		//有阶梯价用阶梯 优惠价
		double pmtPrice;
		
		if (item.getRuleid() >0) {
			 pmtPrice = item.getPmtprice();
		}else {
			 pmtPrice = item.getMemberprice();
		}
		if (item.getHuibi()>0) {
			holder.tvPrice.setText(String.format("￥%.2f + %.2f惠币", pmtPrice,item.getHuibi()));
		}else {
			holder.tvPrice.setText(String.format("￥%.2f",pmtPrice));
		}
		
		holder.tvCount.setText(String.valueOf(item.getQuantity()));
		holder.tvStates.setText(item.getStorage() > 0 ? "有货" : "缺货");
		// Positive stock below the quantity overrides the in-stock text, and a zero quantity under
		// a rule overrides both.
		if(item.getStorage() > 0 && item.getStorage()<item.getQuantity()){
			holder.tvStates.setText("库存不足");
		}
		if(item.getQuantity()==0&&item.getRuleid()>0){
			holder.tvStates.setText("缺货");
		}
		shopNameView.setText(item.getSupplierName());

		return convertView;
	}
	
	CompoundButton.OnCheckedChangeListener changeListener=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {	
			Object object=buttonView.getTag();
			if (object!=null) {
				int position=(Integer)object;
				// Removing before putting has the same effect as the put alone.
				if (checkMap.containsKey(position)) 
					checkMap.remove(position);				
				checkMap.put(position, isChecked);
				itemChecked(checkMap);
			}
		}
	};
	
	@Override
	public void notifyDataSetChanged() {
		
		// Clears the checkbox references and checks, so itemChecked with an empty map resets the
		// caller's totals.
		boxs.clear();//避免重复加入checkbox
		checkMap.clear();
		
		//按门店id排序，同一门店的商品排在一起
		if (list!=null && !list.isEmpty()) {
			Collections.sort(list, new CarProductComparator());
		}
		
		itemChecked(checkMap);
		nowShopId = -1;
		super.notifyDataSetChanged();
	}

	public void itemChecked(HashMap<Integer, Boolean> checkMap) {
	}
	
	private List<CheckBox> boxs = new ArrayList<CheckBox>();

	/**
	 * 
	 * @param position
	 *            要选中行的index
	 */
	public void setCheckedItem(int position) {
		if (position >= 0 && boxs.size()>position && boxs.get(position) != null) {
			
			CheckBox box = boxs.get(position);
			// toggle already fires changeListener, which updates checkMap and calls itemChecked;
			// the lines below store the same value again.
			box.toggle();
			
			if (checkMap.containsKey(position))
				checkMap.remove(position);
			
			checkMap.put(position, box.isChecked());

		}
	}
	
	private HashMap<Integer, Boolean> checkMap = new HashMap<Integer, Boolean>();
public class CarProductComparator implements Comparator<ShoppingCartProduct>{

		@Override
		public int compare(ShoppingCartProduct lhs, ShoppingCartProduct rhs) {
			// Ascending supplier ID; Collections.sort is stable, so rows from one supplier keep
			// their server order.
			return lhs.getSupplierID()<rhs.getSupplierID()? -1: lhs.getSupplierID()>rhs.getSupplierID()? 1:0;
		}
	}

}
