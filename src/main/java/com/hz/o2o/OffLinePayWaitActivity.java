/*
 * Shows a waiting screen after an offline payment for an O2O order and reacts when the merchant
 * confirms or rejects that payment. onCreate reads the order from the "O2O_Order" extra and closes
 * at once if the order or its order number is missing. Otherwise it wires the buttons and
 * registers a receiver for the "com.hz.Merchant.ORDER_CONFIRM" broadcast, which onDestroy
 * unregisters. On rejection the receiver's dialog just closes the screen; on confirmation it moves
 * on to the evaluation screen. The back control and the back key both ask before leaving, while
 * the order-list and home buttons leave at once.
 */
package com.hz.o2o;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.telbevio.xpshop.MainActivity;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.O2OOrderInfo;
import com.telbevio.xpshop.mall.OrderListActivity;

import java.text.DecimalFormat;

public class OffLinePayWaitActivity extends AbstractAsyncActivity implements View.OnClickListener {

	private O2OOrderInfo orderInfo;
	double orderHuibi = 0;
	DecimalFormat decimalFormat = new DecimalFormat("#0.00");
	BroadcastReceiver orderBR = null;
	String orderNO = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_pay_wait_layout);
		// The order is kept in orderInfo so that a confirmation can hand the same object on to the
		// evaluation screen.
		orderInfo = (O2OOrderInfo) getIntent().getSerializableExtra("O2O_Order");
		if (orderInfo == null) {
			Toast.makeText(this, "订单信息错误,请确认订单信息！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The order total is the sum of the advance, offline and online amounts, e.g. 10 + 5.5 + 0
		// gives 15.5.
		orderHuibi = orderInfo.getAdvanceMoney() + orderInfo.getOfflineMoney() + orderInfo.getOnLineMoney();
		// Incoming broadcasts are matched against orderNO, so with an empty number there is
		// nothing to match and the screen closes.
		orderNO = orderInfo.getOrderNo();
		if (TextUtils.isEmpty(orderNO)) {
			Toast.makeText(this, "无效订单信息", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Only the back control is null-checked; the other two buttons must exist in the layout,
		// or setOnClickListener throws.
		View view = findViewById(R.id.but_barck);
		if (view != null) {
			view.setOnClickListener(this);
		}
		findViewById(R.id.but_to_order).setOnClickListener(this);
		findViewById(R.id.but_to_index).setOnClickListener(this);
		TextView rhb_txt = (TextView) findViewById(R.id.txt_rhuibi);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hz.Merchant.ORDER_CONFIRM");
		orderBR = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// TargetValue carries the order number and TargetType the status; a missing type
				// reads as -1.
				String msgId = intent.getStringExtra("TargetValue");
				int type = intent.getIntExtra("TargetType", -1);
				/*
				 * 如果更新消息中的订单号与当前订单号相同，则判断订单状态是取消还是确认
				 */
				if (type == -1 || msgId.equals(orderNO)) {
					AlertDialogEx alDialogEx = new AlertDialogEx(OffLinePayWaitActivity.this);
					if (type == 3) {// 商家拒绝了支付
						alDialogEx.setCancelButton("确认", new AlertDialogEx.OnClickListener() {

							@Override
							public void onClick(AlertDialogEx dialog, int button) {
								// Pressing 确认 on the rejection dialog ends the waiting screen
								// without opening anything else.
								finish();
							}
						});
						alDialogEx.show("商家拒绝了您的支付信息，如有问题请与商家联系！");
					} else if (type == 2) {// 商家确认了支付信息
						alDialogEx.show("商家已确认您的支付信息，快去评价一下吧！");
						alDialogEx.setCancelButton("确认", new AlertDialogEx.OnClickListener() {

							@Override
							public void onClick(AlertDialogEx dialog, int button) {
								// The order is passed on under the same extra key, so the
								// evaluation screen receives what this screen received.
								Intent toIntent = new Intent(OffLinePayWaitActivity.this, AddEvaluateActivity.class);
								toIntent.putExtra("O2O_Order", orderInfo);
								startActivity(toIntent);
								finish();
							}
						});
					}
				}
			}
		};
		// Registration happens only after both checks pass; the early returns leave orderBR null,
		// which is why onDestroy tests it.
		registerReceiver(orderBR, filter);
	}

	@Override
	protected void onDestroy() {
		if (orderBR != null) {
			unregisterReceiver(orderBR);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// This control never finishes directly: the dialog's 确定 closes the screen, and 取消 only
		// closes the dialog.
		case R.id.but_barck: {
			AlertDialogEx dialogEx = new AlertDialogEx(this);
			dialogEx.setCancelButton("取消", null);
			dialogEx.setConfirmButton("确定", new AlertDialogEx.OnClickListener() {

				@Override
				public void onClick(AlertDialogEx dialog, int button) {
					finish();
				}
			});
			dialogEx.show("确定要退出等待吗？退出后可以在订单列表查看订单状态。");
		}
			break;
		case R.id.but_to_order:
			intent.setClass(this, OrderListActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.but_to_index:
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought
			// forward and the activities above it are removed, instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of back opens the dialog, so one press gives one dialog; the key-up
		// goes through super.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
			AlertDialogEx dialogEx = new AlertDialogEx(this);
			dialogEx.setCancelButton("取消", null);
			dialogEx.setConfirmButton("确定", new AlertDialogEx.OnClickListener() {

				@Override
				public void onClick(AlertDialogEx dialog, int button) {
					finish();
				}
			});
			dialogEx.show("确定要退出等待吗？退出后可以在订单列表查看订单状态。");
			// The key-down is not passed to super, so the default back behaviour of finishing
			// never runs; only 确定 in the dialog closes the screen.
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

}
