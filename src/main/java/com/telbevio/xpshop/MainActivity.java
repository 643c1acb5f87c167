/*
 * Hosts the app's five bottom tabs inside an ActivityGroup, swapping each tab activity's decor
 * view into one container. On create it restores the saved user from the local database with a
 * hashed password, registers for push under the user id (or without an alias), starts a background
 * version check and opens the home tab. Each to* method is guarded by thisActivity, so a tap on
 * the current tab does nothing. On resume, a pending push notice left in
 * XpShopApplication.XGINTENT is shown as a dialog, and two back presses within one second finish
 * the activity.
 */
package com.telbevio.xpshop;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.hz.o2o.O2OIndexActivity;
import com.telbevio.xpshop.SqliteHelper.DataBaseHelper;
import com.telbevio.xpshop.SqliteHelper.OperateUser;
import com.telbevio.xpshop.entity_new.MoUser;
import com.telbevio.xpshop.entity_new.XGCustomContent;
import com.telbevio.xpshop.entity_new.request.AppVersionRequest;
import com.telbevio.xpshop.entity_new.response.AppVersionResponse;
import com.telbevio.xpshop.mall.CarActivity;
import com.telbevio.xpshop.mall.CategoryBigActivity;
import com.telbevio.xpshop.mall.MyCenterActivity;
import com.telbevio.xpshop.util.DebugLog;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.zxing.activity.CaptureActivity;

public class MainActivity extends ActivityGroup {
	private static final String TAG = "IndexActivity";
	/**
	 * Set in onCreate; other classes can reach the tab host through it.
	 */
	public static MainActivity mActivity;

	private RelativeLayout container; // 这是主要的容器

	private ImageView btnModule1;
	private ImageView btnModule2;
	private ImageView btnModule3;
	private ImageView btnModule4;
	private ImageView btnModule5;
	/**
	 * Key of the tab now in the container ("index", "category", "Vicinity", "car" or "my"), or
	 * null before the first tab opens; the to* methods compare against it to skip needless
	 * switches.
	 */
	private String thisActivity;
	/**
	 * True for one second after the first back press; a second press while it is true finishes the
	 * activity.
	 */
	private Boolean isExit = false;
	/**
	 * Set by onResume and onPause, so other code can tell whether this screen is visible.
	 */
	public static boolean isBackground = false;// 当前界面是否在后台

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		mActivity = this;
		((XpShopApplication) getApplication()).setMainActivity(this);
		// The buttons must be looked up before the listeners below are attached, or
		// setOnClickListener would be called on null fields.
		initWidget();

		// 首页
		btnModule1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toIndex();

			}
		});

		// 分类
		btnModule2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toCategory();
			}
		});

		// 附近商家
		btnModule3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toVicinity();

			}
		});

		// 购物车
		btnModule4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toCar();
			}
		});

		// 我的
		btnModule5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toMy();

			}
		});
		//绑定加密后的密码
		DataBaseHelper helper = new DataBaseHelper(this);
		// The stored password is hashed before it is handed to LoginManage, so the in-memory login
		// holds the MD5 form.
		OperateUser operate = new OperateUser(helper);
		MoUser user = operate.selectUserByName();
		if (user != null) {
			String pwd = MD5Util.MD5(user.getPassword());
			user.setPassword(pwd);
			LoginManage.setLogin(user);
		}
		
		/**
		 * 推送服务 绑定设备至XG系统
		 */
	
		Context context = getApplicationContext();
		// 别名推送
		if (user != null) {
			// With a saved user, the device is bound under the user id as its alias; the callbacks
			// only log the outcome.
			XGPushManager.registerPush(context, Integer.toString(user.getUserId()), new XGIOperateCallback() {
						@Override
						public void onSuccess(Object data, int flag) {
							DebugLog.e("XGPushManager", "绑定成功：" + data.toString());
						}
						@Override
						public void onFail(Object data, int errCode, String msg) {
							DebugLog.e("XGPushManager", "绑定失败：" + data.toString()+ msg);
						}
					});
		} else {
			// No saved user, so the device is registered without an alias.
			XGPushManager.registerPush(context);
		}
		// The version check runs asynchronously; toIndex below does not wait for it.
		checkUpdate();
		
		toIndex();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls see the newest launch intent rather
		// than the one from creation.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the activity start to the push SDK; pending notices are then shown and the
		// visibility flag is cleared.
		XGPushManager.onActivityStarted(this);
		// 验证当前是否有信鸽推送通知
		showMessage();
		isBackground = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
		isBackground = true;
	}

	/**
	 * showMessage 推送主方法 显示信鸽推送的通知内容
	 */
	private void showMessage() {
		// XGINTENT is cleared right after it is read, so each notice is handled at most once, even
		// when its content is null.
		Intent intent = XpShopApplication.XGINTENT;
		if (intent != null) {
			XGCustomContent xgCustom = (XGCustomContent) intent
					.getSerializableExtra("xgContent");
			XpShopApplication.XGINTENT = null;
			if (xgCustom != null) {
				String message = "";
				int type = xgCustom.getType();
				message = xgCustom.getContent();
				// -1 表示只展示通知，不弹出界面
				if (type != -1) {
					if (type == 100) {
						// 账号安全，被踢下线
						AlertDialogEx alertDialogEx = new AlertDialogEx(this);
						alertDialogEx.show("帐号安全", xgCustom.getContent());
						alertDialogEx.setCancelButton("确定", null);
					} else if (!TextUtils.isEmpty(message)) {
						// 普通消息提醒
						AlertDialogEx alDialogEx = new AlertDialogEx(this);
						alDialogEx.setCancelButton("确认", null);
						alDialogEx.show("提醒消息", message);
					}
				}
			}
		}
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	public void initWidget() {
		container = (RelativeLayout) findViewById(R.id.containerBody);
		btnModule1 = (ImageView) findViewById(R.id.btnModule1);
		btnModule2 = (ImageView) findViewById(R.id.btnModule2);
		btnModule3 = (ImageView) findViewById(R.id.btnModule3);
		btnModule4 = (ImageView) findViewById(R.id.btnModule4);
		btnModule5 = (ImageView) findViewById(R.id.btnModule5);
	}

	/**
	 * 1秒内再次按返回键将关闭程序
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key-down events never reach super.dispatchKeyEvent and return false; every other
		// event goes to the default dispatch.
		boolean ret = false;
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (isExit) {
				finish();
			} else {
				isExit = true;
				// The handler gets a message after 1000 ms that resets isExit, which closes the
				// window for the second press.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						isExit = false;
					}
				};
				handler.sendEmptyMessageDelayed(0, 1000);
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			}
		}else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	private void toIndex() {

		if (!"index".equals(this.thisActivity)) {
			// Old tab views are removed first. All five icons are then reset with only the home
			// icon active, so exactly one tab is shown and highlighted.
			this.container.removeAllViews();
			btnModule1.setImageResource(R.drawable.tab_index_act);
			btnModule2.setImageResource(R.drawable.tab_type_nor);
			btnModule3.setImageResource(R.drawable.tab_vi_nor);
			btnModule4.setImageResource(R.drawable.tab_cart_nor);
			btnModule5.setImageResource(R.drawable.tab_me_nor);
			Intent it = new Intent(this, IndexActivity.class);

			// Starts the child under the id "index"; its window's decor view becomes the
			// container's only child.
			this.container.addView(this.getLocalActivityManager().startActivity(
					"index", it).getDecorView());
			this.thisActivity = "index";
		}

	}

	/**
	 * 分类
	 */
	public void toCategory() {

		if (!"category".equals(thisActivity)) {
			this.container.removeAllViews();

			btnModule1.setImageResource(R.drawable.tab_index_nor);
			btnModule2.setImageResource(R.drawable.tab_type_act);
			btnModule3.setImageResource(R.drawable.tab_vi_nor);
			btnModule4.setImageResource(R.drawable.tab_cart_nor);
			btnModule5.setImageResource(R.drawable.tab_me_nor);

			Intent it = new Intent(this, CategoryBigActivity.class);

			this.container.addView(this.getLocalActivityManager().startActivity(
					"category", it).getDecorView());
			this.thisActivity = "category";
		}
	}

	/**
	 * 去二维码界面
	 */
	private void toQr() {
		// Opens the scanner as a separate full-screen activity rather than as a tab.
		Intent intent = new Intent(this, CaptureActivity.class);
		this.startActivity(intent);
	}
	/**
	 * o2o线下商家列表
	 */
	private void toVicinity() {
		if (!"Vicinity".equals(thisActivity)) {
			this.container.removeAllViews();
			btnModule1.setImageResource(R.drawable.tab_index_nor);
			btnModule2.setImageResource(R.drawable.tab_type_nor);
			btnModule3.setImageResource(R.drawable.tab_vi_act);
			btnModule4.setImageResource(R.drawable.tab_cart_nor);
			btnModule5.setImageResource(R.drawable.tab_me_nor);
			Intent it = new Intent(this, O2OIndexActivity.class);

			this.container.addView(this.getLocalActivityManager().startActivity(
					"Vicinity", it).getDecorView());
			this.thisActivity = "Vicinity";
		}
	}
	
	/**
	 *      去购物车
	 */
	public void toCar() {

		if (!"car".equals(thisActivity)) {
			this.container.removeAllViews();
			btnModule1.setImageResource(R.drawable.tab_index_nor);
			btnModule2.setImageResource(R.drawable.tab_type_nor);
			btnModule3.setImageResource(R.drawable.tab_vi_nor);
			btnModule4.setImageResource(R.drawable.tab_cart_act);
			btnModule5.setImageResource(R.drawable.tab_me_nor);
			Intent it = new Intent(this, CarActivity.class);
			// Only this tab launch passes MainCarSHow=true to the cart activity.
			it.putExtra("MainCarSHow", true);
			this.container.addView(this.getLocalActivityManager().startActivity(
					"car", it).getDecorView());
			this.thisActivity = "car";
		}
	}

	
	
	private void toMy() {
		if (!"my".equals(thisActivity)) {
			this.container.removeAllViews();
			btnModule1.setImageResource(R.drawable.tab_index_nor);
			btnModule2.setImageResource(R.drawable.tab_type_nor);
			btnModule3.setImageResource(R.drawable.tab_vi_nor);
			btnModule4.setImageResource(R.drawable.tab_cart_nor);
			btnModule5.setImageResource(R.drawable.tab_me_act);
			Intent it = new Intent(this, MyCenterActivity.class);

			this.container.addView(this.getLocalActivityManager().startActivity(
					"my", it).getDecorView());
			this.thisActivity = "my";
		}
	}

	@Override
	protected void onDestroy() {
		// Recycles every bitmap registered in the process-wide MemoryManager before the host goes
		// away.
		MemoryManager.releaseAll();
		super.onDestroy();
	}
	
	  private void checkUpdate(){
		  try {
				//得到版本信息
			  String pName = getPackageName();
			  // The installed versionCode is sent with the package name; any failure while reading
			  // it ends the check through the empty catch.
			  int vCode = getPackageManager().getPackageInfo(pName, 0).versionCode;
			  new CheckAppVersionTask(pName, vCode).execute();
		  } catch (Exception e) {
		  }		  
	  }
	  
		private class CheckAppVersionTask extends AsyncTask<String, Void, AppVersionResponse>{

			String packageName = "";
			int versionCode = 0;
			public CheckAppVersionTask(String pName, int vCode){
				packageName = pName;
				versionCode = vCode;
			}
			@Override
			protected AppVersionResponse doInBackground(String... params) {
				// Runs off the UI thread and returns whatever RestUtil posts back; onPostExecute
				// tolerates a null result.
				return new RestUtil().post(new AppVersionRequest(packageName, versionCode), AppVersionResponse.class);
			}
			
			@Override
			protected void onPostExecute(AppVersionResponse result) {
				// Prompts only when the server's versionCode is strictly higher: server 12 against
				// installed 11 prompts, while 11 against 11 does not. The force-update flag is
				// passed through to UpdateManager.
				if (result != null && result.getVersionCode() > versionCode){
					UpdateManager updateManager = new UpdateManager(MainActivity.this);
					updateManager.checkUpdateInfo(result.getApkUrl(), result.getInfo(), result.isForceUpdate());
				}
			}
			
		}

}
