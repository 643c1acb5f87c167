/*
 * Shows a paged, pull-to-refresh list of the member's O2O orders, filtered by a status picked in a
 * radio group, and lets the user cancel, pay or evaluate an order from its row. Each load runs
 * O2OOrderRequestTask. It reads the shared fields orderStatus and page in the background, then on
 * completion rewrites o2oOrders and pageCount. The adapter renders that same list instance, so
 * every change to it is followed by notifyDataSetChanged. Row buttons carry their row position as
 * a tag, which orderItemClickListener uses to find the order. Cancelling runs O2OOrderCancelTask,
 * which drops the order from the list on success.
 */
package com.hz.o2o;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.hz.hzshop.pay.PayActivity;
import com.hz.hzshop.widget.ImageViewEx;
import com.hz.hzshop.widget.WListViewEx;
import com.telbevio.xpshop.base.AbstractAsyncFragment;
import com.telbevio.xpshop.entity_new.O2OOrderInfo;
import com.telbevio.xpshop.entity_new.response.DataResponse;
import com.telbevio.xpshop.entity_new.response.PageDataResponse;
import com.telbevio.xpshop.util.DataInterface;
import com.telbevio.xpshop.util.LoginManage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class O2OOrderListFragment extends AbstractAsyncFragment {

	private WListViewEx listViewEx;
	private OrderListAdapter mAdapter;
	/**
	 * page is the 1-based page last requested. pageCount is the total from the last successful
	 * response. It starts at 1, so no bottom load is offered before data arrives.
	 */
	private int page = 1, pageCount = 1;
	/**
	 * Set when the list widget itself triggers a load, so onPreExecute skips the progress dialog;
	 * onLoaded clears it.
	 */
	private boolean isRefresh = false;
	/**
	 * Filter code sent with each request. The radio handler sets 0 for rb_order_all, 1 for
	 * rb_order_wait_pay and 2 for rb_order_wait_eval.
	 */
	private int orderStatus = 0;
	/**
	 * Held by the adapter as the same instance, so its contents are changed in place and the
	 * reference is never replaced.
	 */
	private List<O2OOrderInfo> o2oOrders = new ArrayList<O2OOrderInfo>();

	
	/**
	 * Request codes passed to startActivityForResult when opening the evaluate and pay screens.
	 */
	private final int ORDER_EVEAL=1000;
	private final int ORDER_PAY=1001;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.o2o_order_list_layout,
				container, false);
		View emptyView = rootView.findViewById(R.id.view_no_data);
		mAdapter = new OrderListAdapter(getActivity(), o2oOrders);
		listViewEx = (WListViewEx) rootView.findViewById(R.id.wlv_o2o_orders);
		listViewEx.setEmptyView(emptyView);
		listViewEx.setAdapter(mAdapter);
		listViewEx.setOnOverScrollListener(new WListViewEx.OnOverScrollListener() {

			@Override
			public void onLoaded() {
				isRefresh = false;
			}

			@Override
			public boolean onTopOverScrolling(int offset) {
				// A top pull only counts once its offset passes 80.
				return offset > 80;
			}

			@Override
			public boolean onBottomOverScrolling(int offset) {
				// A bottom pull only counts when another page exists. For example, page 2 of 3
				// loads more, while page 3 of 3 does not.
				return (offset > 80 && page < pageCount);
			}

			@Override
			public boolean isShowBottom() {
				return page < pageCount;
			}

			@Override
			public boolean onLoading(boolean isTop, boolean isBottom) {
				// A top pull resets to page 1, so onPostExecute clears the list before filling it.
				// A bottom pull advances the page and appends to the list.
				if (isTop) {
					page = 1;
				} else {
					if (page >= pageCount) {
						return false;
					}
					page++;
				}
				// Marks this load as widget-driven, so no progress dialog is shown.
				isRefresh = true;
				new O2OOrderRequestTask().execute();
				return true;
			}
		});

		RadioGroup menu_group = (RadioGroup) rootView
				.findViewById(R.id.menu_group);
		menu_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A filter change resets paging. page 1 makes the next result replace the list,
				// and pageCount 1 hides bottom loading until a new count arrives. An unmatched id
				// still reloads with the current filter and page.
				switch (checkedId) {
				case R.id.rb_order_all:
					orderStatus = 0;
					page = 1;
					pageCount = 1;
					break;
				case R.id.rb_order_wait_pay:
					orderStatus = 1;
					page = 1;
					pageCount = 1;
					break;
				case R.id.rb_order_wait_eval:
					orderStatus = 2;
					page = 1;
					pageCount = 1;
					break;
				default:
					break;
				}
				new O2OOrderRequestTask().execute();
			}
		});
		// Initial load uses filter 0 and page 1.
		new O2OOrderRequestTask().execute();
		return rootView;
	}

	private class O2OOrderRequestTask extends
			AsyncTask<Void, Void, DataResponse<PageDataResponse<O2OOrderInfo>>> {

		@Override
		protected void onPreExecute() {
			if (!isRefresh)
				showLoadingProgressDialog();
		}

		@Override
		protected DataResponse<PageDataResponse<O2OOrderInfo>> doInBackground(
				Void... params) {
			// Runs off the UI thread and uses orderStatus and page as they are when the background
			// work starts.
			return DataInterface.O2OMemberOrders(LoginManage.getId(),
					orderStatus, page);
		}

		@Override
		protected void onPostExecute(
				DataResponse<PageDataResponse<O2OOrderInfo>> result) {
			dismissProgressDialog();
			listViewEx.heidOverScrollLoading();
			// The clear happens before the status check, so a failed page-1 load leaves the list
			// empty and the empty view shows.
			if (page == 1) {
				o2oOrders.clear();
			}
			if (result != null && result.getStatus() == 0) {
				PageDataResponse<O2OOrderInfo> pageData = result.getData();
				// A success without data leaves pageCount unchanged and the list as it stands,
				// which is already cleared when page is 1.
				if (pageData == null) {
					mAdapter.notifyDataSetChanged();
					return;
				}
				pageCount = pageData.getPageCount();
				List<O2OOrderInfo> list = pageData.getDatas();
				if (list != null && list.size() > 0) {
					o2oOrders.addAll(list);
				}
			}
			mAdapter.notifyDataSetChanged();
		}

	};

	View.OnClickListener orderItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the row position set in getView. It indexes o2oOrders directly, so it
			// only works while the adapter and the list agree.
			int location = Integer
					.parseInt(v.getTag().toString());
			O2OOrderInfo orderInfo = o2oOrders.get(location);
			if (orderInfo != null) {
				Intent intent = new Intent();
				switch (v.getId()) {
				case R.id.but_cancel_order:
					new O2OOrderCancelTask(orderInfo).execute();
					break;
				case R.id.but_order_eval:
					intent.setClass(getActivity(), AddEvaluateActivity.class);
					intent.putExtra("O2O_Order", orderInfo);
					startActivityForResult(intent,ORDER_EVEAL);
					break;
				case R.id.but_pay_order:
					intent.setClass(getActivity(), PayActivity.class);
					intent.putExtra("O2O_Order", orderInfo);
					startActivityForResult(intent, ORDER_PAY);
					break;
				default:
					break;
				}
			}
		}
	};

	class OrderListAdapter extends BaseAdapter {
		class ViewHolder {
			private ImageViewEx productImage;
			private TextView nameTxt, priceTxt, orderDate, orderRhuibi,tv_status;
			private TextView butPayOrder, butCancelOrder,tv_order_no,butEvaleOrder,paytypename;
			private View line_rhuibi;
		}

		private List<O2OOrderInfo> orderList;
		private LayoutInflater inflater;

		/**
		 * Always two decimals with at least one integer digit; for example, 5 gives "5.00" and 0.5
		 * gives "0.50".
		 */
		DecimalFormat decimalFormat = new DecimalFormat("#0.00");

		public OrderListAdapter(Context mContext, List<O2OOrderInfo> list) {
			inflater = LayoutInflater.from(mContext);
			orderList = list;
		}

		public int getCount() {
			return orderList.size();
		}

		public Object getItem(int position) {
			return orderList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the holder pattern. Views are looked up, and click listeners attached, only when a
		 * row is first inflated. A recycled row reuses its holder, so every text, visibility and
		 * tag must be set again on each call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.o2o_order_item, null);
				holder.productImage = (ImageViewEx) convertView
						.findViewById(R.id.imgv_m_logo);
				holder.nameTxt = (TextView) convertView
						.findViewById(R.id.tv_merchant_name);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_order_status);
				holder.priceTxt = (TextView) convertView
						.findViewById(R.id.tv_order_pay);
				holder.orderDate = (TextView) convertView
						.findViewById(R.id.tv_order_time);
				holder.orderRhuibi = (TextView) convertView
						.findViewById(R.id.tv_order_rhuibi);
				holder.line_rhuibi = convertView
						.findViewById(R.id.line_rhuibi);
				holder.paytypename = (TextView) convertView
						.findViewById(R.id.tv_pay_typename);
				holder.butPayOrder = (TextView) convertView
						.findViewById(R.id.but_pay_order);
				holder.tv_order_no=(TextView) convertView
						.findViewById(R.id.tv_order_no);
				holder.butCancelOrder = (TextView) convertView
						.findViewById(R.id.but_cancel_order);
				holder.butEvaleOrder = (TextView) convertView
						.findViewById(R.id.but_order_eval);

				holder.butCancelOrder.setOnClickListener(orderItemClickListener);
				holder.butEvaleOrder.setOnClickListener(orderItemClickListener);
				holder.butPayOrder.setOnClickListener(orderItemClickListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder != null) {
				O2OOrderInfo orderInfo = orderList.get(position);
				holder.tv_order_no.setText(orderInfo.getOrderNo());
				holder.orderDate.setText(orderInfo.getOrderTime());
				holder.productImage.setImageURL(orderInfo.getMLogo());
				holder.nameTxt.setText(orderInfo.getMerchantName());
				// The cash figure is the sum of advance, offline and online money; for example, 10
				// + 5 + 2.5 is shown as 17.50. Huibi is formatted separately after it.
				double payTotal= orderInfo.getAdvanceMoney()
						+orderInfo.getOfflineMoney()
						+orderInfo.getOnLineMoney();
				holder.priceTxt
						.setText(String
								.format("￥%s + %s惠币", decimalFormat.format(payTotal),
										decimalFormat.format(orderInfo
												.getHuibi())));
				// If the order is not evaluated, a fixed label is shown and the divider is hidden.
				// Otherwise the same payTotal figure is shown with the huibi suffix.
				if(orderInfo.getIsEvaluate()==0){
					holder.orderRhuibi.setText("未结算");
					holder.line_rhuibi.setVisibility(View.GONE);
				}else{
					holder.orderRhuibi.setText(""+decimalFormat.format(payTotal)+"惠币");
					holder.line_rhuibi.setVisibility(View.VISIBLE);
				}
				// The label depends only on whether offline money is above zero.
				holder.paytypename
				.setText(orderInfo.getOfflineMoney()>0.0?"现金支付":"线上支付");
				// All buttons and the pay-type label are reset first, because a recycled row keeps
				// the visibility of its last order.
				holder.butPayOrder.setVisibility(View.GONE);
				holder.butCancelOrder.setVisibility(View.GONE);
				holder.butEvaleOrder.setVisibility(View.GONE);
				holder.paytypename.setVisibility(View.INVISIBLE);
				// Statuses 0 and 1 show pay and cancel. Statuses 3 and 4 show evaluate only while
				// isEvaluate is 0. Statuses 2, 3, 4 and 7 reveal the pay type. Any unlisted code
				// gets the fallback label.
				if (orderInfo.getOrderStatues() == 0||orderInfo.getOrderStatues()==1) {
					holder.butPayOrder.setVisibility(View.VISIBLE);
					holder.butCancelOrder.setVisibility(View.VISIBLE);
					holder.tv_status.setText(orderInfo.getOrderStatues()==0?"待支付":"部分支付");
					
				} else if (orderInfo.getOrderStatues()==2){
					holder.tv_status.setText("待确认");
					holder.paytypename.setVisibility(View.VISIBLE);
				}else if(orderInfo.getOrderStatues()==3){
					if (orderInfo.getIsEvaluate() == 0) {
						holder.butEvaleOrder.setVisibility(View.VISIBLE);
					}
					holder.tv_status.setText("已支付");
					holder.paytypename.setVisibility(View.VISIBLE);
				}else if(orderInfo.getOrderStatues()==4){
					holder.tv_status.setText("已确认");
					if (orderInfo.getIsEvaluate() == 0) {
						holder.butEvaleOrder.setVisibility(View.VISIBLE);
					}
					holder.paytypename.setVisibility(View.VISIBLE);
				}else if(orderInfo.getOrderStatues()==5){
					holder.tv_status.setText("已取消");
				}else if(orderInfo.getOrderStatues()==6){
					holder.tv_status.setText("交易失败");
				}else if(orderInfo.getOrderStatues()==7){
					holder.tv_status.setText("商家拒绝");
					holder.paytypename.setVisibility(View.VISIBLE);
				}else{
					holder.tv_status.setText("未知");
				}
				// Tags are refreshed on every bind, so a recycled button points at its current
				// row.
				holder.butPayOrder.setTag(position);
				holder.butCancelOrder.setTag(position);
				holder.butEvaleOrder.setTag(position);
			}
			return convertView;
		}

	}

	private class O2OOrderCancelTask extends
			AsyncTask<Void, Void, DataResponse<String>> {

		/**
		 * The order captured when the button was pressed, used both for the request and for
		 * removal.
		 */
		private O2OOrderInfo orderInfo;

		private O2OOrderCancelTask(O2OOrderInfo orderInfo) {
			this.orderInfo = orderInfo;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在取消订单..");
		}

		@Override
		protected DataResponse<String> doInBackground(Void... params) {
			return DataInterface.CancellationOrder(LoginManage.getId(),
					orderInfo.getOrderNo());
		}

		@Override
		protected void onPostExecute(DataResponse<String> result) {
			dismissProgressDialog();
			if (result != null) {
				if (result.getStatus() == 0) {
					// List.remove(Object) matches by equals, so this removes the captured order
					// even if rows have shifted since the click.
					o2oOrders.remove(orderInfo);
					mAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(getActivity(),result.getErrorMsg(), Toast.LENGTH_SHORT)
					.show();
				}
			} else {
				// A null response is reported as a network error; a non-zero status shows the
				// server's message instead.
				Toast.makeText(getActivity(),R.string.net_error, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
