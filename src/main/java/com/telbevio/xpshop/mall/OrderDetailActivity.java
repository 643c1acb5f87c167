/*
 * Shows one order's details, fetched by the order number in the launching intent, and lets the
 * user pay, cancel, sign for the order or view its shipment, depending on the order's status.
 * onCreate looks up the views and hides the action buttons, then starts OrderDetailRequestTask.
 * That task's result goes to refreshOrderDetailResults, which fills the views, sets stateId and
 * shows the buttons that fit the status. The click listener and both confirm dialogs branch on the
 * same stateId. The cancel and receive tasks update the screen and stateId locally instead of
 * fetching the order again.
 */
package com.telbevio.xpshop.mall;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.hz.hzshop.widget.ImageViewEx;
import com.telbevio.xpshop.AppConstant;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.ProductDetail;
import com.telbevio.xpshop.entity_new.request.OrderCancelRequest;
import com.telbevio.xpshop.entity_new.request.OrderDetailRequest;
import com.telbevio.xpshop.entity_new.request.OrderReceivedRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.entity_new.response.OrderDetailResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;
import com.telbevio.xpshop.widget.OrderViewHolder;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderDetailActivity extends AbstractAsyncActivity {
	private ListView orderProductList;
	private TextView orderId, orderState, orderTotalprice, shippingPrice,
			totalPrice, orderLessMoney,payType,orderNeedPay;
	private View orderNeedPayView;
	private TextView userName, userAddress, shippingType, date, usermobile,txt_product_num,
			tv_order_rhuibi,txt_huibi_price;
	private Button but_pay, but_cancel;
	OrderListAdapter listAdapter;
	ArrayList<ProductDetail> productDetails;
	private String orderNum;
	/**
	 * Request code for ConfirmPayActivity, checked in onActivityResult so that only a successful
	 * payment return triggers a reload.
	 */
	private int QUERYCODE=100;
	/**
	 * Amount due, taken from the latest detail response and passed to the payment screen as
	 * "payMoney".
	 */
	private double orderPrice=0;
	/**
	 * Product names and goods names of all listed products, joined with no separator, and sent to
	 * the payment screen.
	 */
	String orderTitle="",orderDesc="";
	/**
	 * Status id from the latest response, or a local value after cancel or receipt; -1 until the
	 * first response arrives, which matches no branch in the click listener.
	 */
	int stateId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_activity_layout);
		
		// Same key the order list uses when it opens this screen; a null or empty value closes the
		// activity before any view lookup or network request.
		orderNum = getIntent().getStringExtra("ordernumber");
		if(orderNum==null||orderNum.isEmpty()){
			Toast.makeText(this, "无效订单号!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		orderProductList = (ListView) findViewById(R.id.order_product_list);
		orderId = (TextView) findViewById(R.id.order_id_text);
		orderState = (TextView) findViewById(R.id.order_state_text);
		orderTotalprice = (TextView) findViewById(R.id.order_total_price_text);
		shippingPrice = (TextView) findViewById(R.id.order_shipping_price_text);
		totalPrice = (TextView) findViewById(R.id.total_price_text);
		orderLessMoney = (TextView) findViewById(R.id.order_lessMoney);
		orderNeedPay = (TextView) findViewById(R.id.order_date_needPay);
		orderNeedPayView= findViewById(R.id.order_date_needPay_view);
		// Hidden until a response with status 1 and a positive amount due makes it visible.
		orderNeedPayView.setVisibility(View.GONE);
		
		userName = (TextView) findViewById(R.id.order_user_name_text);
		userAddress = (TextView) findViewById(R.id.order_user_address_text);
		usermobile = (TextView)findViewById(R.id.order_user_mobile_text);
		shippingType = (TextView) findViewById(R.id.order_shipping_type_text);
		date = (TextView) findViewById(R.id.order_date_text);
		payType = (TextView) findViewById(R.id.order_pay_type_text);
		txt_product_num = (TextView) findViewById(R.id.txt_product_num);
		txt_huibi_price = (TextView) findViewById(R.id.order_huibi_price_text);
		

		productDetails = new ArrayList<ProductDetail>();
		listAdapter = new OrderListAdapter(this,
				productDetails);
		orderProductList.setAdapter(listAdapter);
		orderProductList.clearFocus();

		but_pay = (Button)findViewById(R.id.but_pay);
		// Both action buttons start hidden so nothing can be tapped before stateId is set by a
		// response.
		but_pay.setVisibility(View.GONE);
		but_pay.setOnClickListener(clickListener);
		but_cancel = (Button) findViewById(R.id.but_cancel);
		but_cancel.setVisibility(View.GONE);
		but_cancel.setOnClickListener(clickListener);
		txt_product_num.setOnClickListener(clickListener);
		
		tv_order_rhuibi = (TextView) findViewById(R.id.tv_order_rhuibi);
		tv_order_rhuibi.setVisibility(View.GONE);  //隐藏
		// Loads the order; the views stay unfilled until onPostExecute runs on the UI thread.
		new OrderDetailRequestTask().execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when the payment screen returns RESULT_OK for this request code, so the
		// status and buttons reflect the payment.
		if(requestCode==QUERYCODE&&resultCode==RESULT_OK){
			new OrderDetailRequestTask().execute();
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.but_pay:				
				// Statuses 0 and 1 show this button as "去支付", and 5 to 7 show it as "查看物流", so one
				// button opens one of two screens depending on stateId.
				if (stateId == 0 || stateId == 1) {
					Intent intent = new Intent();
					intent.setClass(OrderDetailActivity.this,
							ConfirmPayActivity.class);
					intent.putExtra("OrderNo", orderNum);
					intent.putExtra("payMoney", orderPrice);
					intent.putExtra("orderTitle", orderTitle);
					intent.putExtra("orderDesc", orderDesc);
					startActivityForResult(intent,QUERYCODE);
				} else if (stateId == 5 || stateId == 6 || stateId == 7) {
					Intent intent = new Intent();
					intent.setClass(OrderDetailActivity.this,
							OrderShipperActivity.class);
					intent.putExtra("OrderNo", orderNum);
					startActivity(intent);
				}
				break;
			case R.id.but_cancel:
				// In status 6 this button is labelled "签收订单" and confirms receipt; in every other
				// state where it is visible it cancels the order.
				if (stateId == 6) {
					OrderConfirmReceived();
				} else {
					OrderCancelconfirm();
				}
				break;
			case R.id.txt_product_num:
				Intent intent = new Intent(OrderDetailActivity.this,OrderProductListActivity.class);
				// Sends the full product list, while the adapter on this screen shows at most one
				// row.
				intent.putExtra("orderProducts", productDetails);
				startActivity(intent);
				break;
			}
		}

	};

	public class OrderListAdapter extends BaseAdapter {
		private List<ProductDetail> list;
		private LayoutInflater flater;

		public OrderListAdapter(Context ctx, List<ProductDetail> list) {
			super();
			this.list = list;
			flater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			// Shows at most one row, the first product, whatever the list size; the full list is
			// reached through txt_product_num.
			return list.size()>0?1:0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the product; nothing here uses the item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			OrderViewHolder holder;
			if(position > 0){
				return null;
			} else {
				// Views are inflated and looked up once per row view, then reused through the
				// holder stored in the tag.
				if (convertView == null) {
					holder = new OrderViewHolder();
					convertView = flater.inflate(R.layout.order_product_item, null);
					holder.tvName = (TextView) convertView
							.findViewById(R.id.product_name);
					holder.tvProductNo = (TextView) convertView
							.findViewById(R.id.pro_no);
					holder.tvProductNumber = (TextView) convertView
							.findViewById(R.id.pro_number);
					convertView.setTag(holder);
				} else {
					holder = (OrderViewHolder) convertView.getTag();
				}

				// Position is 0 here, so this is the first product in the shared list.
				ProductDetail productDetail = list.get(position);
				ImageViewEx imageViewEx=(ImageViewEx) convertView.findViewById(R.id.imgv_product);
				imageViewEx.setImageURL(productDetail.getProductImg());
				holder.tvName.setText(productDetail.getProductName());
				holder.tvProductNo.setText(productDetail.getProductNo());
				holder.tvProductNumber.setText(productDetail.getProductNum() + "");
			
				return convertView;
			}
		}

	}

	/**
	 * Sends the cancel request only when the user confirms; the cancel button in the dialog does
	 * nothing more than close it.
	 */
	private void OrderCancelconfirm() {
		AlertDialogEx dialog = new AlertDialogEx(this);
		dialog.setTitle("提示");
		dialog.setMessage("是否要取消订单？");
		dialog.setCancelButton(R.string.cancel, null);
		dialog.setConfirmButton(R.string.sure, new AlertDialogEx.OnClickListener() {
			
			@Override
			public void onClick(AlertDialogEx dialog, int button) {
				new OrderCancelRequestTask().execute();
			}
		}).show();
	}

	/**
	 * Same confirm-then-request pattern as cancel, with "签收" as the confirm label, leading to
	 * OrderReceivedRequestTask.
	 */
	private void OrderConfirmReceived() {		
		new AlertDialogEx(this).setTitle("提示")
				.setMessage("您是否已收到本订单商品，确认签收？")
				.setCancelButton(R.string.cancel, null)
				.setConfirmButton("签收", new AlertDialogEx.OnClickListener() {
					
					@Override
					public void onClick(AlertDialogEx dialog, int button) {
						new OrderReceivedRequestTask().execute();
					}
				}).show();
	}

	/**
	 * A null response, which is what the task passes when the request yields no result, shows a
	 * toast and closes the screen; otherwise every view is filled from the response.
	 */
	private void refreshOrderDetailResults(OrderDetailResponse response) {		
		if(response!=null){
			// Formats with at least one integer digit and exactly two decimals, so 12.5 shows as
			// "12.50" and 0.5 as "0.50".
			DecimalFormat fnum  =   new DecimalFormat ("#0.00");
			orderId.setText(response.getOrderNum().toString());
			stateId = response.getOrderStatusId();
			String orderDes= AppConstant.getOrderStatus(stateId);	
			// The button set follows the status: 0 and 1 show pay and cancel, 5 and 7 show only
			// logistics, 6 shows logistics and sign, and any other status hides both.
			if (stateId == 0 || stateId == 1) {
				but_pay.setText("去支付");
				but_pay.setVisibility(View.VISIBLE);
				but_cancel.setVisibility(View.VISIBLE);
			} else if (stateId == 5 || stateId == 6 || stateId == 7) {
				but_pay.setText("查看物流");
				but_pay.setVisibility(View.VISIBLE);
				if (stateId == 6) {
					but_cancel.setText("签收订单");
					but_cancel.setVisibility(View.VISIBLE);
				} else {
					but_cancel.setVisibility(View.GONE);
				}
			} else {
				but_pay.setVisibility(View.GONE);
				but_cancel.setVisibility(View.GONE);
			}
			
			// The amount-due row appears only for status 1 with a positive amount; status 0 shows
			// the pay button without it.
			if(stateId == 1 && response.getNeedPayMoney().doubleValue()>0){
				orderNeedPayView.setVisibility(View.VISIBLE);
				orderNeedPay.setText(fnum.format(response.getNeedPayMoney().doubleValue())+"元");
			}else{
				orderNeedPayView.setVisibility(View.GONE);
			}			
			orderState.setText(orderDes);
			// Stored even when the row above is hidden, because the pay button sends it for status
			// 0 as well.
			orderPrice=response.getNeedPayMoney().doubleValue();
			String productPriceFormat=fnum.format(response.getProductPrice());
			orderTotalprice.setText("￥" + productPriceFormat); // 实际商品价格
			
			String shippingPriceFormat=fnum.format(response.getShippingPrice());
			shippingPrice.setText("￥" + shippingPriceFormat); // 添加运费
			String totalPriceFormat=fnum.format(response.getTotalPrice());
			totalPrice.setText("￥" + totalPriceFormat); // 添加订单总价
			
			String lessMoney = fnum.format(response.getLessMoney());
			orderLessMoney.setText("￥" + lessMoney); // 减免金额
			
			txt_huibi_price.setText(fnum.format(response.getHuibi())); // 回币
			userName.setText(response.getShippingUser());
			userAddress.setText(response.getShippingAddress());
			usermobile.setText(response.getShippingMobile());
			shippingType.setText(response.getShippingType());
			// The server sends "yyyy/MM/dd HH:mm:ss". It is shown with dashes in place of slashes
			// and the same time; a date in another form is shown as received.
			String newDateString = response.getOrderDate();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			ParsePosition pos = new ParsePosition(0);
			Date strtodate = newDateString != null ? formatter.parse(newDateString, pos) : null;
			SimpleDateFormat toForma = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateString = strtodate != null ? toForma.format(strtodate)
					: (newDateString != null ? newDateString : "");
			date.setText(dateString);
			payType.setText(response.getPayType());
					
			// If the list is missing, the previous products, title and description are kept, and
			// the count below still reflects them.
			if(response.getProductList()!=null){
				productDetails.clear();
				productDetails.addAll(response.getProductList());
				
				orderTitle="";
				orderDesc="";
				// For products named "A" and "B", orderTitle becomes "AB".
				for (ProductDetail productDetail : productDetails) {
					orderTitle=orderTitle+productDetail.getProductName();
					orderDesc=orderDesc+productDetail.getGoodsName();
				}
			}
			
			// For 3 products this shows "共3款商品".
			txt_product_num.setText(String.format("共%s款商品", productDetails.size()) ); // 商品数量
			// Needed because the adapter holds the same list object that was just cleared and
			// refilled.
			listAdapter.notifyDataSetChanged();
			orderProductList.clearFocus();
		}else{
			Toast.makeText(this, "订单信息获取失败！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Blocks with the progress dialog while the order is fetched; a reload from onActivityResult
	 * runs this same path.
	 */
	private class OrderDetailRequestTask extends AsyncTask<Void, Void, OrderDetailResponse> {

		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
		}

		@Override
		protected OrderDetailResponse doInBackground(Void... params) {
			return new RestUtil().post(new OrderDetailRequest(orderNum), OrderDetailResponse.class);
		}

		@Override
		protected void onPostExecute(OrderDetailResponse result) {
			dismissProgressDialog();
			refreshOrderDetailResults(result);
		}

	}

	private class OrderCancelRequestTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			// Sends the order number along with the stored login name and password.
			return new RestUtil().post(new OrderCancelRequest(orderNum,LoginManage.getName(),LoginManage.getPassword()),BaseResponse.class);
		}

		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			String mesString = "取消订单失败！";
			// A state of 0 counts as success; a null result or any other state leaves the screen
			// unchanged and shows the failure toast.
			if(result!=null && result.getState()==0){
				but_cancel.setVisibility(View.GONE);
				but_pay.setVisibility(View.GONE);
				orderState.setText("交易取消");
				// 10 is outside every branch of the click listener and of
				// refreshOrderDetailResults that shows buttons, so the order stays without
				// actions.
				stateId = 10;
				mesString = "取消订单成功！";
			}
			
			Toast.makeText(OrderDetailActivity.this, mesString, Toast.LENGTH_SHORT).show();
		}
	}

	private class OrderReceivedRequestTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			// Sends the order number with the stored login name and user id.
			return new RestUtil().post(new OrderReceivedRequest(orderNum,LoginManage.getName(),LoginManage.getId()),BaseResponse.class);
		}

		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			dismissProgressDialog();
			String mesString = "订单签收失败！";
			if(result!=null && result.getState()==0){
				but_cancel.setVisibility(View.GONE);
				// The pay button stays visible because it already reads "查看物流" from status 6, and
				// with stateId 7 it still opens the shipment screen.
				but_pay.setVisibility(View.VISIBLE);
				orderState.setText("已签收");
				stateId = 7;
				mesString = "订单签收成功！";
			}
			
			Toast.makeText(OrderDetailActivity.this, mesString, Toast.LENGTH_SHORT).show();
		}
	}

}
