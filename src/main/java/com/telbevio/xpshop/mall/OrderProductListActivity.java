/*
 * Shows a read-only list of the products in an order being settled. onCreate reads the
 * "orderProducts" extra: a ShoppingCar has each cart item copied field by field into a new
 * ProductDetail, and anything else is added as a ProductDetail list. The resulting productDetails
 * list is handed to the inner OrderListAdapter, which fills each row by position with the image,
 * name, product number and quantity.
 */
package com.telbevio.xpshop.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.ProductDetail;
import com.telbevio.xpshop.entity_new.ShoppingCar;
import com.telbevio.xpshop.entity_new.ShoppingCartProduct;
import com.telbevio.xpshop.widget.OrderViewHolder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 结算的产品列表|详情列表
 */
public class OrderProductListActivity extends AbstractAsyncActivity
{
	/**
	 * Filled once in onCreate and passed by reference to the adapter, so it is complete before
	 * setAdapter runs.
	 */
	private ArrayList<ProductDetail> productDetails;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_product_list_layout);
		productDetails = new ArrayList<ProductDetail>();
		Intent intent = getIntent();
		Serializable serializable = intent.getSerializableExtra("orderProducts");
		// A null extra also takes the else branch, because instanceof is false for null.
		if (serializable instanceof ShoppingCar)	
		{

			ShoppingCar car = (ShoppingCar) serializable;
			for (ShoppingCartProduct item : car.getProductItems())
			{
				ProductDetail pdDetail = new ProductDetail();
				pdDetail.setProductName(item.getProductName());
				pdDetail.setProductNo(item.getProductNo());
				// Converts the cart's member price into the BigDecimal that ProductDetail stores;
				// this adapter's rows do not display the price.
				pdDetail.setProductPrice(new BigDecimal(item.getMemberprice()));
				pdDetail.setProductNum(item.getQuantity());
				pdDetail.setProductImg(item.getProductImg());
				productDetails.add(pdDetail);
			}
		} else
		{
			// A ProductDetail list supplied by the caller is copied into the field as it is.
			productDetails.addAll((ArrayList<ProductDetail>) serializable);
		}

		ListView lv = (ListView) findViewById(R.id.order_product_lv);
		lv.setAdapter(new OrderListAdapter(this, productDetails));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

			}
		});
	}

	/**
	 * Adapter over the list it is given; getItemId returns the position itself.
	 */
	public class OrderListAdapter extends BaseAdapter
	{
		private List<ProductDetail> list;
		private LayoutInflater flater;

		public OrderListAdapter(Context ctx, final List<ProductDetail> list)
		{
			this.list = list;
			flater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2)
		{
			OrderViewHolder holder = null;
			// A row is inflated and its three TextViews cached in an OrderViewHolder tag only when
			// the list offers no recycled view; recycled rows reuse the holder from their tag.
			if (view == null)
			{
				holder = new OrderViewHolder();
				view = flater.inflate(R.layout.order_product_item, null);
				holder.tvName = (TextView) view.findViewById(R.id.product_name);
				holder.tvProductNo = (TextView) view.findViewById(R.id.pro_no);
				holder.tvProductNumber = (TextView) view.findViewById(R.id.pro_number);
				view.setTag(holder);
			} else
			{
				holder = (OrderViewHolder) view.getTag();
			}

			final ProductDetail productDetail = list.get(position);
			// The image view is looked up on every call instead of through the holder, then
			// pointed at the product's image URL.
			ImageViewEx imageViewEx = (ImageViewEx) view.findViewById(R.id.imgv_product);
			imageViewEx.setImageURL(productDetail.getProductImg());
			holder.tvName.setText(productDetail.getProductName());
			holder.tvProductNo.setText(productDetail.getProductNo());
			// Concatenating with an empty string makes setText receive a String; passing the int
			// alone would be treated as a resource id.
			holder.tvProductNumber.setText(productDetail.getProductNum() + "");
			return view;
		}
	}
}
