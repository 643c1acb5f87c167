/*
 * Shows the navigation screen with the start point's name, read from a serialized BNRoutePlanNode
 * stored under the extra key routePlanNode. The activity adds itself to
 * ShopsMapActivity.activityList in onCreate and removes itself in onDestroy.
 */
package com.hz.o2o;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.hz.hzshop.Activity.ShopsMapActivity;
import com.hz.hzshop.R;

/**
 * 导航界面：显示导航的起点
 */
public class BNDemoGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bn_guide_layout);
		// 导航中不再重复打开导航界面
		ShopsMapActivity.activityList.add(this);
		BNRoutePlanNode node = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// If there are no extras or no such key, node stays null and the text view keeps its
			// layout text.
			node = (BNRoutePlanNode) bundle.getSerializable("routePlanNode");
		}
		if (node != null) {
			((TextView) findViewById(R.id.tv_guide_info)).setText("正在导航，起点：" + node.getName());
		}
	}

	@Override
	protected void onDestroy() {
		ShopsMapActivity.activityList.remove(this);
		super.onDestroy();
	}
}
