/*
 * Hosts five RevAndExpInfoFragment tabs, one per transaction type, in the empty_info container and
 * switches between them from the select_item header row. Each fragment is added once, tagged with
 * its type, and afterwards is only hidden or shown, so a tab keeps its loaded rows when the user
 * leaves it. After a recreate, tab() picks up the fragments the system restored by that same tag.
 * Every header click recolours the labels, with the chosen one in red.
 */
package com.hz.hzshop;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 明细
 * 
 */
public class RevAndExpInfoActivity extends FragmentActivity implements View.OnClickListener {

	private FragmentTransaction transaction;
	private RevAndExpInfoFragment allTranType; // 全部
	private RevAndExpInfoFragment tranType1; // 商城消费
	private RevAndExpInfoFragment tranType3; // 退款
	private RevAndExpInfoFragment tranType9; // 赠送
	private RevAndExpInfoFragment tranType4; // 充值

	private Fragment currentFragment;
	private LinearLayout linear;
	private TextView tvAll;
	private TextView clickText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recspe_info);
		findViewById(R.id.btn_back).setOnClickListener(this);

		linear = (LinearLayout) findViewById(R.id.select_item);
		tvAll = (TextView) findViewById(R.id.all);
		// 全部 is the tab shown first, so its label starts red.
		tvAll.setTextColor(Color.RED);

		// 初始化相应的fragment
		allTranType = tab(RevAndExpInfoFragment.TRAN_TYPE);
		tranType1 = tab(RevAndExpInfoFragment.TRAN_TYPE1);
		tranType3 = tab(RevAndExpInfoFragment.TRAN_TYPE3);
		// The fragment turns type 4 into type 0 with status 2, so this tab is not a plain
		// type-4 query.
		tranType4 = tab(RevAndExpInfoFragment.TRAN_TYPE4);
		tranType9 = tab(RevAndExpInfoFragment.TRAN_TYPE9);

		// 头部筛选项设置点击监听
		for (int i = 0; i < linear.getChildCount(); i++) {
			linear.getChildAt(i).setOnClickListener(this);
		}
		// 全部
		showFragment(allTranType);
	}

	/**
	 * The tab of a type. After a recreate it is the one the system restored, hidden until shown, so
	 * the screen starts again on 全部 with each tab's rows kept.
	 */
	private RevAndExpInfoFragment tab(int tranType) {
		Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(tranType));
		if (restored == null) {
			return new RevAndExpInfoFragment(tranType);
		}
		// executePendingTransactions applies the hide at once, so showFragment later finds the
		// restored tab added and hidden, and shows it instead of adding it a second time.
		getSupportFragmentManager().beginTransaction().hide(restored).commit();
		getSupportFragmentManager().executePendingTransactions();
		return (RevAndExpInfoFragment) restored;
	}

	// 替换
	private void showFragment(Fragment fragment) {
		// Tapping the tab already shown does nothing. On the first tap of 充值, for example, 全部 is
		// hidden and tranType4 is added under tag "4". A later tap on 充值 takes the show branch
		// instead.
		if (fragment != null && currentFragment != fragment) {
			FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
			if (currentFragment != null && currentFragment != fragment)
				fTransaction.hide(currentFragment);
			if (!fragment.isAdded()) {
				fTransaction.add(R.id.empty_info, fragment, String.valueOf(fragment.getArguments().getInt("tranType")));
				currentFragment = fragment;
			} else if (fragment.isHidden()) {
				fTransaction.show(fragment);
				currentFragment = fragment;
			}
			fTransaction.commit();
		}
	}

	@Override
	public void onClick(View v) {
		// Each header child is cast to TextView and reset to black, and then the tapped view is
		// turned red.
		for (int i = 0; i < linear.getChildCount(); i++) {
			TextView tv = (TextView) linear.getChildAt(i);
			tv.setTextColor(Color.BLACK);
		}
		((TextView) v).setTextColor(Color.RED);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.all:
			showFragment(allTranType);
			break;
		case R.id.recharge:
			showFragment(tranType4);
			break;
		case R.id.trade:
			showFragment(tranType1);
			break;
		case R.id.give:
			showFragment(tranType9);
			break;
		case R.id.refund:
			showFragment(tranType3);
			break;
		default:
			break;
		}
	}
}
