/*
 * Drives order confirmation for a shopping cart passed in the launching Intent. onCreate rejects
 * an empty cart, sums the huibi cost of score items and calls init, which binds views and starts
 * OrderInitTask. That task's result fills the address, pay-type, shipping-type and coupon lists,
 * picks the first entry of each as the default, and starts UserAccountInfoRequestTask, whose
 * result sets accountInfo. showPayinfo recomputes every displayed amount from the shared fields
 * freight, productPrice, scorePrice, pay_score and accountInfo, and it changes nothing until
 * accountInfo is set. Submitting runs OrderAddTask directly, or runs AdvancePaymentTask first when
 * balance payment is checked; a successful order deletes the cart rows locally and opens
 * ConfirmOrderResultActivity.
 */
package com.telbevio.xpshop.mall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.hz.hzshop.widget.PayPriceInputDialog;
import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.SqliteHelper.DataBaseHelper;
import com.telbevio.xpshop.SqliteHelper.OperateShoppingCar;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.AccountInfo;
import com.telbevio.xpshop.entity_new.Goods;
import com.telbevio.xpshop.entity_new.MoShippingAddress;
import com.telbevio.xpshop.entity_new.MoShippingPayType;
import com.telbevio.xpshop.entity_new.MoShippingType;
import com.telbevio.xpshop.entity_new.MoShppingCoupon;
import com.telbevio.xpshop.entity_new.ShoppingCar;
import com.telbevio.xpshop.entity_new.ShoppingCartProduct;
import com.telbevio.xpshop.entity_new.request.AdvancePaymentRequest;
import com.telbevio.xpshop.entity_new.request.OrderAreaShiptypeRequest;
import com.telbevio.xpshop.entity_new.request.OrderInformationRequest;
import com.telbevio.xpshop.entity_new.request.OrderRequest;
import com.telbevio.xpshop.entity_new.request.ShippingCouponUseRequest;
import com.telbevio.xpshop.entity_new.request.UserCenterRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.entity_new.response.OrderAreaShiptypeResponse;
import com.telbevio.xpshop.entity_new.response.OrderInformationResponse;
import com.telbevio.xpshop.entity_new.response.OrderResponse;
import com.telbevio.xpshop.entity_new.response.UserCenterResponse;
import com.telbevio.xpshop.user.AddressActivity;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单 
 */
public class ConfirmOrderActivity extends AbstractAsyncActivity implements
		CompoundButton.OnCheckedChangeListener {
	// 收货地址、配送、支付
	private TextView tvBalance, tvName, tvPhone, tvAddr, tvDelivery,
			tvDeliveryDescription, tvPayment, tvOrder_price;// 总结

	/**
	 * When checked, submitting asks for the pay password first, and showPayinfo shows the amount
	 * that will be taken from the cash balance.
	 */
	private CheckBox cbUsingBalance;// 是否使用余额支付
	// 账户信息
	private View accountPayView, accountView;

	// 金额现金部分支付|余额部分支付
	private CheckBox checkMoney, checkCredit, checkScore;

	/**
	 * The txt_select_* labels show what the account holds, filled by showAccountInfo; the
	 * txt_use_* labels show what this order will use, filled by showPayinfo.
	 */
	private TextView txt_select_money, txt_select_credit, txt_select_score,
			txt_use_money, txt_use_credit, txt_use_score, text_orderfreight,
			text_productPrice;
	/**
	 * Replaced by a new PayPriceInputDialog each time onCheckedChanged runs, so its onComplete
	 * always writes into the current fields.
	 */
	private PayPriceInputDialog dialog;

	/**
	 * Coupons offered by the server; the coupon dialog indexes this list by the tapped position.
	 */
	private List<MoShppingCoupon> shippingCouponList;
	/**
	 * Pay types from OrderInitTask; the pay dialog maps each tapped position back into this list.
	 */
	private List<MoShippingPayType> shippingPayTypeList;
	/**
	 * Shipping types, first filled by OrderInitTask and replaced by OrderAreaShipperTask whenever
	 * the address changes.
	 */
	private List<MoShippingType> shippingTypeList;

	/**
	 * Zero means no address is chosen, and submitting is refused while it is not positive.
	 */
	private int shippingAddressId;
	/**
	 * Zero means no pay type is chosen; submitting requires a positive value.
	 */
	private int payTypeId;
	/**
	 * Zero means no delivery is chosen; OrderAreaShipperTask resets it to 0 before reading its
	 * reply.
	 */
	private int shipTypeId;
	/**
	 * Sent to the result screen as "orderPlay" after a successful order.
	 */
	private String payTypeName;// 支付方式名称
	/**
	 * Position picked in the coupon dialog. It is reset to 0 each time the dialog opens, so
	 * confirming without tapping applies the first coupon.
	 */
	private int tempShippingTypeIndex;

	/**
	 * Set in OrderInitTask to the supplier ID of the last cart item; sent with the area-shipping
	 * and coupon requests.
	 */
	private long shopId;

	/**
	 * Null until UserAccountInfoRequestTask returns; showPayinfo does nothing while it is null.
	 */
	private AccountInfo accountInfo;

	/**
	 * The cart received under the extra "prodects"; its items drive the order-information request
	 * and the local cart deletion after ordering.
	 */
	private ShoppingCar car = null;

	/** 本地数据库 */
	private DataBaseHelper helper = null;
	/** 本地购物车 */
	private OperateShoppingCar operate = null;

	/**
	 * Always recomputed as freight + productPrice before it is shown.
	 */
	private double totalPrice = 0.00;// 订单总额
	/**
	 * Price of the selected shipping type; reset to 0 when a new area's shipping list fails to
	 * load.
	 */
	private double freight; // 运费
	/**
	 * Goods total reported by the server in OrderInitTask.
	 */
	private double productPrice;// 商品总额
	/**
	 * Cash-balance amount computed in showPayinfo: totalPrice plus any huibi shortfall, capped at
	 * the cash balance.
	 */
	private double pay_money = 0.00;// 金额支付
	/**
	 * Credit amount, sent with the order; zeroed when balance payment is turned off.
	 */
	private double pay_credit = 0.00;// 信用额度支付
	/**
	 * Huibi amount sent with the order; reset to scorePrice by initAccountPayView and by
	 * OrderInitTask.
	 */
	private double pay_score = 0.00;// 惠币支付
	/**
	 * Set to true in onCreate when any cart item has isScore 1 and ruleid 0.
	 */
	private boolean isScore = true;
	/**
	 * When checked, a huibi shortfall is added to the cash amount and the flag is sent with the
	 * order; the view is only visible when a shortfall exists.
	 */
	private CheckBox cb_huibi_cz;
	/**
	 * First summed from the cart in onCreate, then replaced by the server's getOrderHuibi value in
	 * OrderInitTask.
	 */
	private double scorePrice = 0.00;
	/**
	 * Server-reported weight, passed into the area-shipping request.
	 */
	public String orderWeight;// 商品重量
	/**
	 * Product names joined with no separator and passed to the result screen; orderDesc also
	 * appends each item's props description.
	 */
	private String orderTitle = "";
	private String orderDesc = "";

	/**
	 * An empty or missing cart finishes the activity before init runs, so no views are bound and
	 * no request is made.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.confirm_order);
		XpShopApplication.getInstance().addActivity(this);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The key "prodects" must match the one used by the screen that starts this activity.
		car = (ShoppingCar) this.getIntent().getSerializableExtra("prodects");
		if (car == null || car.getProductItems() == null
				|| car.getProductItems().size() == 0) {
			Toast.makeText(ConfirmOrderActivity.this, "订单没有任何产品",
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			isScore = false;
			if (car != null && car.getProductItems() != null) {
				List<ShoppingCartProduct> listCarts = car.getProductItems();
				for (ShoppingCartProduct shoppingCartProduct : listCarts) {
					// Only score items with ruleid 0 count. For example, huibi 5 with quantity 3
					// adds 15 to scorePrice.
					if (shoppingCartProduct.getIsScore() == 1
							&& shoppingCartProduct.getRuleid() == 0) {
						isScore = true;
						scorePrice += shoppingCartProduct.getHuibi()
								* shoppingCartProduct.getQuantity();
					}
					orderTitle += shoppingCartProduct.getProductName();
					orderDesc += shoppingCartProduct.getProductName()
							+ shoppingCartProduct.getPropsDesc();
				}
			}
			init();
		}
	}

	// 初始化
	private void init() {
		// The local cart database is only written after a successful order, to delete the ordered
		// rows.
		helper = new DataBaseHelper(this);
		operate = new OperateShoppingCar(helper);
		shippingCouponList = new ArrayList<MoShppingCoupon>();
		shippingPayTypeList = new ArrayList<MoShippingPayType>();
		shippingTypeList = new ArrayList<MoShippingType>();

		tvBalance = (TextView) this.findViewById(R.id.tv_balance);
		tvName = (TextView) this.findViewById(R.id.tv_name);
		tvPhone = (TextView) this.findViewById(R.id.tv_phone);
		tvAddr = (TextView) this.findViewById(R.id.tv_addr);

		tvDelivery = (TextView) this.findViewById(R.id.tv_delivery);
		tvDeliveryDescription = (TextView) this
				.findViewById(R.id.tv_delivery_description);
		tvPayment = (TextView) this.findViewById(R.id.tv_payment);

		cbUsingBalance = (CheckBox) this.findViewById(R.id.cb_using_balance);
		tvOrder_price = (TextView) this.findViewById(R.id.text_order_price);

		txt_select_money = (TextView) this.findViewById(R.id.txt_select_money);
		txt_select_credit = (TextView) this
				.findViewById(R.id.txt_select_credit);
		txt_select_score = (TextView) this.findViewById(R.id.txt_select_score);

		checkScore = (CheckBox) this.findViewById(R.id.checkBox_score);
		// onCheckedChanged builds a dialog for any box but only opens it for checkBox_score, so
		// toggling the money or credit boxes changes no amount.
		checkScore.setOnCheckedChangeListener(this);
		checkScore.setVisibility(View.INVISIBLE);
		checkMoney = (CheckBox) this.findViewById(R.id.checkBox_money);
		checkMoney.setOnCheckedChangeListener(this);
		checkMoney.setChecked(false);
		checkMoney.setButtonDrawable(R.drawable.white);
		checkCredit = (CheckBox) this.findViewById(R.id.checkBox_credit);
		checkCredit.setOnCheckedChangeListener(this);

		txt_use_money = (TextView) this.findViewById(R.id.txt_use_money);
		txt_use_credit = (TextView) this.findViewById(R.id.txt_use_credit);
		txt_use_score = (TextView) this.findViewById(R.id.txt_use_score);

		text_orderfreight = (TextView) this.findViewById(R.id.text_order_freight);
		text_productPrice = (TextView) this.findViewById(R.id.text_order_productPrice);

		accountPayView = this.findViewById(R.id.account_pay_view);
		accountView = this.findViewById(R.id.account_view);

		cb_huibi_cz = (CheckBox) this.findViewById(R.id.cb_huibi_cz);

		// accountInfo is still null at this point, so this only shows the account views and sets
		// pay_score to the locally summed scorePrice; amounts appear after the account reply.
		initAccountPayView(true);

		// 初始化订单
		new OrderInitTask().execute();
	}

	/**
	 * 界面按钮控件监听 提交订单
	 */
	public void onClick(View v) {
		// Submit checks run in this order: address, pay type, delivery, then huibi cover. The
		// first one that fails shows its message and stops.
		switch (v.getId()) {
		case R.id.btn_submit:// 提交订单
			if (shippingAddressId <= 0) {
				Toast.makeText(ConfirmOrderActivity.this, "请选择收货地址!",
						Toast.LENGTH_LONG).show();
				break;
			}
			if (payTypeId <= 0) {
				Toast.makeText(ConfirmOrderActivity.this, "请选择支付方式!",
						Toast.LENGTH_LONG).show();
				break;
			}
			if (shipTypeId <= 0) {
				Toast.makeText(ConfirmOrderActivity.this, "请选择配送方式!",
						Toast.LENGTH_LONG).show();
				break;
			}
			// Without the top-up box checked, the order's huibi must fit in the account. For
			// example, 120 needed against 100 held blocks submission; with the box checked,
			// showPayinfo moves the 20 shortfall onto cash.
			if(!cb_huibi_cz.isChecked() && scorePrice > accountInfo.getHuiCoin()){
				AlertDialogEx dialogEx = new AlertDialogEx(ConfirmOrderActivity.this);
				dialogEx.setMessage("惠币余额不足,无法提交订单!");
				dialogEx.setCancelButton("确定", null);
				dialogEx.show();
				break;
			}

			// 检测是否使用了余额支付
			// 若需要余额支付则先检测密码
			if (cbUsingBalance.isChecked()) {
				confirmPayPassword();
			} else { // 若没有使用余额支付则直接进行订单提交
				new OrderAddTask().execute();
			}
			break;
		// The view id doubles as the request code, which onActivityResult matches to read the
		// chosen address.
		case R.id.ly_addr:// 收货地址修改
			Intent intent = new Intent(ConfirmOrderActivity.this,
					AddressActivity.class);
			intent.putExtra("requestcode", R.id.ly_addr);
			this.startActivityForResult(intent, R.id.ly_addr);
			break;
		// showDialog reaches onCreateDialog, which builds and shows the matching AlertDialogEx
		// itself.
		case R.id.ly_pay:
		case R.id.ly_delivery:
		case R.id.ly_coupon:
			showDialog(v.getId());
			break;
		// Toggling balance payment shows or hides the account views and resets the amounts through
		// initAccountPayView.
		case R.id.cb_using_balance:
			initAccountPayView(cbUsingBalance.isChecked());
			break;
		case R.id.ly_detail:
			Intent intent1 = new Intent(ConfirmOrderActivity.this,
					OrderProductListActivity.class);
			intent1.putExtra("orderProducts", car);
			startActivity(intent1);
			break;
		// Toggling the huibi top-up box changes whether the shortfall is added to the cash amount,
		// so the totals are recomputed.
		case R.id.cb_huibi_cz:
			showPayinfo();
			break;

		}
	}

	/**
	 * Turning account payment off zeroes the credit and cash amounts. In both directions pay_score
	 * goes back to the full scorePrice before the totals are redrawn.
	 */
	private void initAccountPayView(boolean isAccountPay) {
		accountPayView.setVisibility(isAccountPay ? View.VISIBLE : View.GONE);
		accountView.setVisibility(isAccountPay ? View.VISIBLE : View.GONE);
		if (!isAccountPay) {
			pay_credit = 0;
			pay_money = 0;
		}
		pay_score = scorePrice;
		showPayinfo();
	}

	// 定义总支付等
	private void showPayinfo() {
		// Until the account reply arrives this method changes nothing, which is why
		// showAccountInfo calls it again once accountInfo is set.
		if (accountInfo != null) {
			DecimalFormat format = new DecimalFormat("0.00");
			// Callers that set totalPrice themselves are overridden here, and the price text gains
			// the huibi suffix.
			totalPrice = freight + productPrice;
			tvOrder_price.setText("￥" + format.format(totalPrice) + " + "
					+ scorePrice + "惠币");
			text_orderfreight.setText("￥" + format.format(freight));
			text_productPrice.setText("￥" + format.format(productPrice)
					+ " + " + scorePrice + "惠币");

			// Example: freight 10 and productPrice 90 give a total of 100. With pay_score 120, 100
			// coins held and top-up checked, huibiMoney is 20, so pay_money is 120, capped at a
			// cash balance of 80 to give 80.
			double huibiMoney = 0;
			if (cb_huibi_cz.isChecked() && pay_score > accountInfo.getHuiCoin()) {
				huibiMoney = pay_score - accountInfo.getHuiCoin();
			}
			double max = accountInfo.getCashBalance();
			pay_money = totalPrice + huibiMoney;
			pay_money = max > pay_money ? pay_money : max;
			double accountPayTotal = pay_money;

			// The red cash amount is shown only when it is positive and balance payment is
			// checked.
			if (accountPayTotal > 0 && cbUsingBalance.isChecked()) {
				Spanned accountString = Html.fromHtml("<font color=\"red\">"
						+ format.format(accountPayTotal) + "</font>元");
				tvBalance.setText(accountString);
			} else {
				tvBalance.setText("");
			}
			// checkScore stays invisible in both branches; only its checked state is adjusted.
			if (scorePrice > 0) {
				checkScore.setVisibility(View.INVISIBLE);
				if (pay_score == 0) {
					checkScore.setChecked(false);
				}
			} else {
				checkScore.setChecked(false);
				checkScore.setVisibility(View.INVISIBLE);
			}
			// The top-up box is offered only when the huibi to pay exceeds the coins held.
			if (accountInfo != null && pay_score > accountInfo.getHuiCoin()) {
				cb_huibi_cz.setVisibility(View.VISIBLE);
			} else {
				cb_huibi_cz.setVisibility(View.GONE);
			}

			txt_use_money.setText(format.format(pay_money) + "元");
			txt_use_score.setText(format.format(pay_score) + "个");
			
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// onComplete stores the entered value in the field matching the box id, unchecks that box
		// when the value is 0, then redraws the totals.
		dialog = new PayPriceInputDialog(this) {
			@Override
			public void onComplete(int rid, double value) {
				switch (rid) {
				case R.id.checkBox_money:
					pay_money = value;
					if (pay_money == 0) {
						checkMoney.setChecked(false);
					}
					break;
				case R.id.checkBox_credit:
					pay_credit = value;
					if (pay_credit == 0) {
						checkCredit.setChecked(false);
					}
					break;
				case R.id.checkBox_score:
					pay_score = value;
					if (pay_score == 0) {
						checkScore.setChecked(false);
					}
					break;
				default:
					break;
				}
				showPayinfo();
			}
		};

		switch (buttonView.getId()) {
		case R.id.checkBox_score:
			// The dialog's upper limit is the smaller of coins held and huibi owed. For example,
			// 50 held and 30 owed gives a range of 0 to 30, starting at the current pay_score.
			double max = accountInfo.getHuiCoin();
			max = max > scorePrice? scorePrice:max;
			// Unchecking, or having nothing usable, sets the huibi amount to 0 instead of opening
			// the dialog.
			if (isChecked && max != 0) {
				dialog.setValueScope(max, 0);
				dialog.setValue(pay_score);
				dialog.show(R.id.checkBox_score, "使用惠币");
			} else {
				pay_score = 0.00;
				showPayinfo();
				checkScore.setChecked(false);
			}
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the address picker returns here. Missing extras default to 0, and the new area and
		// city ids start a request for that region's shipping types and freight.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.ly_addr:
				shippingAddressId = data.getIntExtra("shippingAddressId", 0);
				tvAddr.setText(data.getStringExtra("addr"));
				tvName.setText(data.getStringExtra("name"));
				tvPhone.setText(data.getStringExtra("phone"));
				int areaid = data.getIntExtra("areaid", 0);
				int cityid = data.getIntExtra("cityid", 0);
				new OrderAreaShipperTask().execute(areaid, cityid);
				break;
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Because null is returned, the Activity caches no dialog and each tap rebuilds the list
		// from the current data.
		AlertDialogEx builder = new AlertDialogEx(this);
		switch (id) {
		case R.id.ly_pay:
			// Names are copied in list order, so the tapped position indexes straight back into
			// shippingPayTypeList.
			String[] pay = new String[shippingPayTypeList.size()];
			int i = 0;
			for (MoShippingPayType item : shippingPayTypeList)
				pay[i++] = item.getPayTypeName();
			builder.setTitle("选择支付方式");
			builder.setItems(pay, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							MoShippingPayType payType = shippingPayTypeList
									.get(position);
							payTypeId = payType.getPayTypeId();
							payTypeName=payType.getPayTypeName();
							tvPayment.setText(payType.getPayTypeName());
						}
					});
			builder.show();
			break;
		case R.id.ly_delivery:
			builder.setTitle("选择配送方式");
			String[] delivery = new String[shippingTypeList.size()];
			i = 0;
			for (MoShippingType item : shippingTypeList)
				delivery[i++] = item.getName();
			builder.setItems(delivery, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MoShippingType shippingType = shippingTypeList
							.get(position);
					// Choosing a delivery changes freight; the showPayinfo call below recomputes
					// the amounts that depend on it.
					freight = shippingType.getPrice().doubleValue();
					totalPrice = freight + productPrice;
					DecimalFormat format = new DecimalFormat("0.00");
					tvOrder_price.setText("￥" + format.format(totalPrice));
					text_orderfreight.setText("￥" + format.format(freight));
					shipTypeId = shippingType.getShippingId();
					tvDelivery.setText(shippingType.getName());
					tvDeliveryDescription
							.setText(shippingType.getDescription());
					showPayinfo();
				}
			});
			builder.show();
			break;
		case R.id.ly_coupon:// 优惠券
			// With no coupons, only a toast is shown and no dialog is built.
			if (shippingCouponList.isEmpty()) {
				Toast.makeText(this, "没有优惠券", Toast.LENGTH_SHORT).show();
			} else {
				this.tempShippingTypeIndex = 0;
				String[] coupon = new String[shippingCouponList.size()];
				int k = 0;
				for (MoShppingCoupon item : shippingCouponList)
					coupon[k++] = item.getCouponName();

				builder.setTitle("使用优惠券");
				builder.setItems(coupon,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								tempShippingTypeIndex = position;
							}
						});
				builder.setConfirmButton("确定",
						new AlertDialogEx.OnClickListener() {

							@Override
							public void onClick(AlertDialogEx dialog,
									int button) {
								MoShppingCoupon coupon = shippingCouponList
										.get(tempShippingTypeIndex);
								// The coupon is applied through a server request; its reply only
								// shows a toast and leaves the local prices unchanged.
								new ShippingCouponUseTask(coupon.getCouponId())
										.execute();
							}
						}).setCancelButton("取消", null).show();
			}
			break;
		default:
			break;
		}
		return null;
	}

	private void confirmPayPassword() {
		// The password field is created in code and shown as the dialog's content.
		final EditText et_ = new EditText(this);
		et_.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		et_.setSingleLine(true);
		et_.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		final AlertDialogEx dialog = new AlertDialogEx(this);
		dialog.setContentView(et_);
		dialog.setTitle("请输入支付密码");
		dialog.setConfirmButton("确定", new AlertDialogEx.OnClickListener() {
			@Override
			public void onClick(AlertDialogEx dialog, int button) {
				String pwd = et_.getText().toString();
				// An empty entry only shows a toast. Otherwise the MD5 of the text, not the text
				// itself, is sent for checking.
				if (pwd == null || pwd.length() == 0) {
					Toast.makeText(ConfirmOrderActivity.this, "请输入支付密码!",
							Toast.LENGTH_SHORT).show();
				} else {
					new AdvancePaymentTask(MD5Util.MD5(et_.getText()
							.toString())).execute();
				}
				// The soft keyboard is hidden on both buttons so it does not stay open after the
				// dialog.
				imm.hideSoftInputFromWindow(et_.getWindowToken(), 0);
			}
		});
		dialog.setCancelButton("取消", new AlertDialogEx.OnClickListener() {
			@Override
			public void onClick(AlertDialogEx dialog, int button) {
				imm.hideSoftInputFromWindow(et_.getWindowToken(), 0);
			}
		});
		dialog.show();
	}

	/**
	 * Asks the server for the order's addresses, pay and shipping options, coupons and prices,
	 * based on the cart's goods.
	 */
	private class OrderInitTask extends
			AsyncTask<String, Void, OrderInformationResponse> {
		protected void onPreExecute() {
			showLoadingProgressDialog();
		}

		@Override
		protected OrderInformationResponse doInBackground(String... arg0) {
			List<Goods> goods = new ArrayList<Goods>();
			long supplierId = 0;
			// Each item becomes a Goods entry of goods id and quantity. supplierId and shopId both
			// end up holding the last item's supplier.
			for (ShoppingCartProduct temp : car.getProductItems()) {
				shopId = temp.getSupplierID();
				goods.add(new Goods(Long.toString(temp.getGoodsID()), temp
						.getQuantity()));
				supplierId = temp.getSupplierID();
			}
			return new RestUtil(
					)
					.post(new OrderInformationRequest(LoginManage.getName(),
							supplierId, goods),
							OrderInformationResponse.class);
		}

		@Override
		protected void onPostExecute(OrderInformationResponse result) {
			dismissProgressDialog();
			show(result);
		}

		/**
		 * A null reply or state 1 means the order could not be initialized, and state 2 means the
		 * goods are gone or delisted; both close the screen.
		 */
		private void show(OrderInformationResponse result) {
			// 状态 1：初始化错误，2：无商品或已下架
			if (result == null || result.getState() == 1) {
				Toast.makeText(ConfirmOrderActivity.this, "订单初始化错误！",
						Toast.LENGTH_SHORT).show();
				finish();
				return;
			} else if (result.getState() == 2) {
				Toast.makeText(ConfirmOrderActivity.this,
						"购物车中无商品或商品已下架！", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}else{
				// Account info is fetched while the lists below are filled. The first address, pay
				// type and shipping type become the defaults, and each is set only when its list
				// is non-empty. The coupons offered fill the coupon dialog.
				new UserAccountInfoRequestTask().execute();
				List temp = result.getShippingAddressList();
				if (temp != null && temp.size() > 0) {
					MoShippingAddress address = (MoShippingAddress) temp.get(0);
					tvName.setText(address.getInceptMan());
					tvPhone.setText(address.getMobile());
					tvAddr.setText(String.format("%s", address.getDetailAddress()));
					shippingAddressId = address.getShippingAddressId();
				}
				shippingPayTypeList.clear();
				temp = result.getShippingPayTypeList();
				if (temp != null && temp.size() > 0) {
					shippingPayTypeList.addAll(temp);
					MoShippingPayType payType = shippingPayTypeList.get(0);
					payTypeId = payType.getPayTypeId();
					payTypeName=payType.getPayTypeName();
					tvPayment.setText(payType.getPayTypeName());
				}
				shippingTypeList.clear();
				temp = result.getShippingTypeList();
				if (temp != null && temp.size() > 0) {
					shippingTypeList.addAll(temp);
					MoShippingType shippingType = shippingTypeList.get(0);
					shipTypeId = shippingType.getShippingId();
					tvDelivery.setText(shippingType.getName());
					freight = shippingType.getPrice().doubleValue();
					tvDeliveryDescription.setText(shippingType.getDescription());
				}
				shippingCouponList.clear();
				temp = result.getShippingCouponList();
				if (temp != null) {
					shippingCouponList.addAll(temp);
				}
				DecimalFormat format = new DecimalFormat("0.00");
				// Server values replace the locally summed huibi, and pay_score is reset to match.
				productPrice = result.getOrderPrice();
				orderWeight = result.getOrderWeight();
				scorePrice = result.getOrderHuibi();
				pay_score = scorePrice;
				// The account request was only just started on this thread, so accountInfo is
				// normally still null here; the totals are drawn once showAccountInfo runs.
				showPayinfo();
			}
		}
	}

	/**
	 * Sends the chosen address, shipping and pay ids with the huibi and credit amounts and the
	 * top-up flag. Only state 0 counts as a placed order.
	 */
	private class OrderAddTask extends AsyncTask<Void, Void, OrderResponse> {
		@Override
		protected OrderResponse doInBackground(Void... arg0) {
			return new RestUtil()
					.post(new OrderRequest(LoginManage.getName(), LoginManage
							.getPassword(), shippingAddressId, shipTypeId,
							payTypeId, pay_score, pay_credit,cb_huibi_cz.isChecked()), OrderResponse.class);
		}

		protected void onPreExecute() {
			showProgressDialog("正在提交订单信息..");
		}

		@Override
		protected void onPostExecute(OrderResponse orderResponse) {
			dismissProgressDialog();
			if (orderResponse != null) {
				if (orderResponse.getState() == 0) {
					if (car != null && car.getProductItems() != null) {
						try {

							// Ids are joined behind a leading "0", for example "0,11,12" for goods
							// 11 and 12, so the equality check skips deletion only when the cart
							// is empty.
							String goodids = "0";
							for (ShoppingCartProduct item : car
									.getProductItems()) {
								goodids += "," + item.getGoodsID();
							}
							if (!goodids.equals("0"))
								operate.deleteCar(goodids, LoginManage.getId());
						} catch (Exception e) {
							// A failed local delete is printed and ignored, so the result screen
							// still opens.
							e.printStackTrace();
						}

						Intent intent = new Intent(
								ConfirmOrderActivity.this,
								ConfirmOrderResultActivity.class);
						intent.putExtra("orderResult", orderResponse);
						intent.putExtra("orderPlay", payTypeName);
						intent.putExtra("orderPlayId", payTypeId);
						intent.putExtra("orderTitle", orderTitle);
						intent.putExtra("orderDesc", orderDesc);
						startActivity(intent);
						finish();
					}
				} else {
					Toast.makeText(ConfirmOrderActivity.this,
							orderResponse.getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(ConfirmOrderActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Receives the area id and city id from onActivityResult and reloads the shipping options for
	 * that region.
	 */
	private class OrderAreaShipperTask extends
			AsyncTask<Integer, Void, OrderAreaShiptypeResponse> {
		@Override
		protected OrderAreaShiptypeResponse doInBackground(Integer... params) {
			OrderAreaShiptypeRequest request = new OrderAreaShiptypeRequest(
					params[0], params[1], productPrice, orderWeight, shopId,
					LoginManage.getId());
			return new RestUtil(
					).post(request, OrderAreaShiptypeResponse.class);
		}

		protected void onPreExecute() {
			showProgressDialog("正在获取区域运费信息..");
		}

		@Override
		protected void onPostExecute(OrderAreaShiptypeResponse result) {
			dismissProgressDialog();
			// The old shipping choice and freight are cleared before the reply is checked, so on
			// failure no delivery is selected and submitting stops at the delivery check.
			shippingTypeList.clear();
			shipTypeId = 0;
			freight = 0;

			if (result == null || result.getShippingTypeList() == null
					|| result.getShippingTypeList().isEmpty()) {
				Toast.makeText(ConfirmOrderActivity.this, "获取运费信息错误！",
						Toast.LENGTH_SHORT).show();
				showPayinfo();
				return;
			}
			shippingTypeList.addAll(result.getShippingTypeList());

			// As in OrderInitTask, the first shipping type becomes the default selection.
			MoShippingType shippingType = shippingTypeList.get(0);
			shipTypeId = shippingType.getShippingId();
			tvDelivery.setText(shippingType.getName());
			freight = shippingType.getPrice().doubleValue();
			tvDeliveryDescription.setText(shippingType.getDescription());

			DecimalFormat format = new DecimalFormat("0.00");
			totalPrice = freight + productPrice;
			tvOrder_price.setText("￥" + format.format(totalPrice));
			text_orderfreight.setText("￥" + format.format(freight));
			showPayinfo();
		}
	}

	private class ShippingCouponUseTask extends
			AsyncTask<Void, Void, BaseResponse> {

		/**
		 * Id of the coupon chosen in the coupon dialog, sent with the shop and user.
		 */
		long couponId;

		private ShippingCouponUseTask(long couponId) {
			this.couponId = couponId;
		}

		@Override
		protected BaseResponse doInBackground(Void... arg0) {
			ShippingCouponUseRequest request = new ShippingCouponUseRequest(
					couponId, shopId, LoginManage.getId(), "",
					LoginManage.getName());
			return new RestUtil(
					).post(request, BaseResponse.class);
		}

		protected void onPreExecute() {
			showLoadingProgressDialog();
		}

		@Override
		protected void onPostExecute(BaseResponse response) {
			// State -1040 is treated as success; any other state or a null reply is reported as a
			// failure.
			if(response!=null&&response.getState()==-1040){
				Toast.makeText(ConfirmOrderActivity.this, "优惠券使用成功",
						Toast.LENGTH_SHORT).show();
			}else{
			Toast.makeText(ConfirmOrderActivity.this, "优惠券使用失败",
					Toast.LENGTH_SHORT).show();
			}
			dismissProgressDialog();
		}
	}

	/**
	 * Checks the MD5-hashed pay password with the server and places the order only when the reply
	 * state is -1050.
	 */
	private class AdvancePaymentTask extends AsyncTask<Void, Void, BaseResponse> {
		private String pass;

		private AdvancePaymentTask(String pass) {
			this.pass = pass;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			// Sends the user id as a string, the hash and whether balance payment is checked.
			return new RestUtil(
					)
					.post(new AdvancePaymentRequest(LoginManage.getId() + "",
							pass, cbUsingBalance.isChecked()),
							BaseResponse.class);
		}

		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
		}

		@Override
		protected void onPostExecute(BaseResponse response) {
			dismissProgressDialog();
			// A null reply means a network error. States -1051 to -1054 each have their own
			// message, and any other state reports a failed check.
			if (response == null) {
				Toast.makeText(ConfirmOrderActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			} else if (response.getState() == -1050) {
				new OrderAddTask().execute();
			}else if(response.getState() == -1054){
				Toast.makeText(ConfirmOrderActivity.this, "取消账户支付成功",
						Toast.LENGTH_SHORT).show();
			}else if(response.getState() == -1052){
				Toast.makeText(ConfirmOrderActivity.this, "未设置账户支付密码",
						Toast.LENGTH_SHORT).show();
			}else if(response.getState() == -1053){
				Toast.makeText(ConfirmOrderActivity.this, "支付密码错误",
						Toast.LENGTH_SHORT).show();
			}else if(response.getState() == -1051){
				Toast.makeText(ConfirmOrderActivity.this, "订单中有活动商品不能使用余额支付",
						Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(ConfirmOrderActivity.this, "密码验证失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/***
	 * 获取积分（惠币等参数）
	 */
	private class UserAccountInfoRequestTask extends
			AsyncTask<Void, Void, UserCenterResponse> {
		protected void onPreExecute() {
			showProgressDialog("正在更新账户信息..");
		}

		@Override
		protected UserCenterResponse doInBackground(Void... params) {
			return new RestUtil().post(new UserCenterRequest(
							LoginManage.getName(), LoginManage.getPassword()),
							UserCenterResponse.class);
		}

		@Override
		protected void onPostExecute(UserCenterResponse result) {
			// The result is applied before the progress dialog is dismissed.
			showAccountInfo(result);
			dismissProgressDialog();
		}
	}

	/**
	 * A null reply closes the screen. A normal account with state 0 fills the balance labels and
	 * redraws the totals. State 3 logs out and opens the login screen; any other outcome shows an
	 * error and closes.
	 */
	private void showAccountInfo(UserCenterResponse result) {
		if (result == null) {
			Toast.makeText(ConfirmOrderActivity.this, R.string.net_error,
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		String mesString = "更新账户信息错误，无法完成支付！";
		// accountInfo is assigned before the checks, so it keeps whatever the reply held even when
		// the screen is about to close.
		accountInfo = result.getUserCenter();
		if (accountInfo != null && result.getState() == 0) {// 请求是正常的，账户正常
			if (accountInfo.getStatus() == 0) {// 账户状态正常
				// The credit and huibi boxes are hidden when the account has none of that resource
				// to offer.
				if (accountInfo.getAvailableCreditLimit() <= 0) {
					checkCredit.setVisibility(View.INVISIBLE);
				}
				if (accountInfo.getCashBalance() <= 0) {
				}
				if (accountInfo.getHuiCoin() <= 0) {
					checkScore.setVisibility(View.INVISIBLE);
				}
				// 金额
				DecimalFormat format = new DecimalFormat("0.00");
				txt_select_credit.setText(format.format(accountInfo
						.getAvailableCreditLimit()) + "元");
				txt_select_money.setText(format.format(accountInfo
						.getCashBalance()) + "元");
				txt_select_score.setText(format.format(accountInfo.getHuiCoin())
						+ "个");
				showPayinfo();
				return;
			} else {
				// A non-zero account status is treated as frozen and closes the screen after the
				// message.
				mesString = "账户被冻结，无法完成支付！";
			}
		} else if (result.getState() == 3) {// 密码已更改
			String mesString1 = "您的密码已更改请重新登录！";
			Toast.makeText(ConfirmOrderActivity.this, mesString1,
					Toast.LENGTH_SHORT).show();
			LoginManage.logout();
			Intent intent = new Intent(ConfirmOrderActivity.this,
					LoginActivity.class);
			startActivity(intent);
			this.finish();
			return;
		}
		Toast.makeText(ConfirmOrderActivity.this, mesString, Toast.LENGTH_SHORT)
				.show();
		finish();
	}

	/**
	 * Set in onCreate; used to hide the keyboard when the password dialog's buttons are pressed.
	 */
	InputMethodManager imm;
}
