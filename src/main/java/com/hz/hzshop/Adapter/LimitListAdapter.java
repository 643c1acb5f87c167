/*
 * Binds promotional products to recycled limit_product_item rows. Each row shows the image, name,
 * promotional price with an optional 惠币 part, the struck-through regular price, a discount in
 * tenths and a status label. The label is chosen by DateUility.afterToNow on the begin and end
 * times, and each row's tag is set to the product number.
 */
package com.hz.hzshop.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.entity_new.PmtProduct;
import com.telbevio.xpshop.util.DateUility;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 限时抢购底部适配器
 */
public class LimitListAdapter extends BaseAdapter {

	private List<PmtProduct> pmtList;

	private final LayoutInflater layoutInflater;

	private DecimalFormat dFormat;

	public LimitListAdapter(Context context, List<PmtProduct> pmtLists) {

		this.pmtList = pmtLists;

		layoutInflater = LayoutInflater.from(context);
		// Every number here uses one decimal place, including the 惠币 amount, so 20 becomes "20.0".
		dFormat = new DecimalFormat("#0.0");

	}

	@Override
	public int getCount() {

		return pmtList != null ? pmtList.size() : 0;
	}

	@Override
	public PmtProduct getItem(int position) {

		// Returns null for an empty list; getCount keeps this from being reached when the list is
		// null.
		return pmtList.size() == 0 ? null : pmtList.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.limit_product_item,
					parent, false);
		}
		PmtProduct pmtProduct = getItem(position);
		if (pmtProduct != null) {
			ImageViewEx productImg = (ImageViewEx) convertView.findViewById(R.id.imgProduct);
			productImg.setImageURL(pmtProduct.getProductImg());
			TextView producttvName = (TextView) convertView
					.findViewById(R.id.tvName);
			producttvName.setText(pmtProduct.getProductName());
			//惠币
			TextView producttvPrice = (TextView) convertView
					.findViewById(R.id.tv_pmtprice);	
			String productPriceFormat = dFormat.format(pmtProduct.getPmtPrice());
			if(pmtProduct.getHuibi()>0)
				productPriceFormat += "+" + dFormat.format(pmtProduct.getHuibi()) + "惠币" ;
			
			producttvPrice.setText("￥" + productPriceFormat);
			//原来的价格
			TextView pPrice = (TextView) convertView.findViewById(R.id.tv_price);
			productPriceFormat = dFormat.format(pmtProduct.getProductPrice());
			pPrice.setText("￥" + productPriceFormat);
			pPrice.getPaint().setFlags(pPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
			convertView.setTag(pmtProduct.getProductNo());
			
			//打折
			TextView but_discount = (TextView) convertView
					.findViewById(R.id.but_discount);
			// The discount is the promotional price over the regular price, times ten: 45.0
			// against 60.0 gives 7.5, shown as "7.5折".
			productPriceFormat = dFormat.format(pmtProduct.getPmtPrice()/pmtProduct.getProductPrice()*10);
			but_discount.setText(productPriceFormat+"折");
			
			//status
			TextView pmt_status = (TextView) convertView
					.findViewById(R.id.txt_pmt_status);
			// The label is reset to visible first so that a recycled row hidden by the first
			// branch shows again for a product in another phase.
			pmt_status.setVisibility(View.VISIBLE);
			
			// The first branch hides the label and the second disables it. The third enables it
			// only while the stock balance is positive and shows a different text when the balance
			// is zero.
			if(DateUility.afterToNow(pmtProduct.getBeginTime())){
				pmt_status.setText("待开始");
				pmt_status.setVisibility(View.GONE);
			}else if(!DateUility.afterToNow(pmtProduct.getEndTime())){
				pmt_status.setText("已结束");
				pmt_status.setEnabled(false);
			}else{
				pmt_status.setText(pmtProduct.getBalance()>0?"马上抢":"已抢完");
				pmt_status.setEnabled(pmtProduct.getBalance()>0);
			}
		}
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if(null != pmtList && pmtList.size() > 0){
			PmtProduct product =  pmtList.get(0);
			String time = product.getBeginTime();
			DateUility.afterToNow(time);
			
		}
	}
}
