/*
 * Shows the mall-order and merchant-order lists as two fragments in one container, switches
 * between them with the two tab buttons, and closes on the back button. Each fragment is added
 * once and afterwards only hidden or shown, so a list keeps what it loaded while the other is on
 * screen. currentFragment records the fragment on show, and showFragment is the only method that
 * changes it.
 */
package com.telbevio.xpshop.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.hz.hzshop.R;
import com.hz.o2o.O2OOrderListFragment;

/**
 * 我的订单：商城订单和商家订单两个标签
 */
public class OrderListActivity extends FragmentActivity implements View.OnClickListener {

	private OrderListFragment mallOrders; // 商城订单
	private O2OOrderListFragment o2oOrders; // 商家订单
	private Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_layout);
		findViewById(R.id.but_barck).setOnClickListener(this);
		findViewById(R.id.order_m).setOnClickListener(this);
		findViewById(R.id.order_o2o).setOnClickListener(this);

		// After a recreation the fragment manager brings back the fragments it held, and looking
		// them up by the class-name tag that showFragment adds them under reuses them instead of
		// adding second copies.
		if (savedInstanceState != null) {
			mallOrders = (OrderListFragment) getSupportFragmentManager().findFragmentByTag(OrderListFragment.class.getName());
			o2oOrders = (O2OOrderListFragment) getSupportFragmentManager().findFragmentByTag(O2OOrderListFragment.class.getName());
		}
		if (mallOrders == null) {
			mallOrders = new OrderListFragment();
		}
		if (o2oOrders == null) {
			o2oOrders = new O2OOrderListFragment();
		}
		// currentFragment is still null here, so showFragment hides nothing. A restored merchant
		// list that was on show stays on show, and every other case opens on mall orders.
		if (o2oOrders.isAdded() && !o2oOrders.isHidden()) {
			showFragment(o2oOrders);
		} else {
			showFragment(mallOrders);
		}
	}

	// 切换，已加入的标签只显示，保留已加载的数据
	private void showFragment(Fragment fragment) {
		// A second click on the tab already shown does nothing and builds no transaction.
		if (currentFragment == fragment) {
			return;
		}
		FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			fTransaction.hide(currentFragment);
		}
		if (fragment.isAdded()) {
			fTransaction.show(fragment);
		} else {
			fTransaction.add(R.id.order_container, fragment, fragment.getClass().getName());
		}
		currentFragment = fragment;
		fTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_barck:
			finish();
			break;
		case R.id.order_m:
			showFragment(mallOrders);
			break;
		case R.id.order_o2o:
			showFragment(o2oOrders);
			break;
		default:
			break;
		}
	}
}
