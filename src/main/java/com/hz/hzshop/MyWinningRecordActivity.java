package com.hz.hzshop;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;

/**
 * 我的中奖记录：全部、未领取、已领取、已过期四个标签，各为一个 WinningRecordFragment(type)
 */
public class MyWinningRecordActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_winning_record);
		findViewById(R.id.but_barck).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup_winning);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio1_winning:
					showRecords(1);
					break;
				case R.id.radio2_winning:
					showRecords(2);
					break;
				case R.id.radio3_winning:
					showRecords(3);
					break;
				default:
					showRecords(0);
					break;
				}
			}
		});
		if (savedInstanceState == null) {
			showRecords(0);
		}
	}

	/**
	 * 0 全部, 1 未领取, 2 已领取, 3 已过期
	 */
	private void showRecords(int type) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.winning_content, new WinningRecordFragment(type)).commit();
	}
}
