/*
 * Sets up process-wide services when the app starts: the image loader with its disk cache, a
 * restored saved login, the crash handler, the map SDK and, in the main process only, a
 * push-notification hook. Incoming notices pass through sendNotification, which broadcasts
 * merchant order updates and logs out a user signed in elsewhere; anything it does not fully
 * handle is shown by the push SDK. It also tracks opened activities and the tab host, so exit()
 * can finish them together.
 */
package com.telbevio.xpshop;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.telbevio.xpshop.SqliteHelper.DataBaseHelper;
import com.telbevio.xpshop.SqliteHelper.OperateUser;
import com.telbevio.xpshop.entity_new.MoUser;
import com.telbevio.xpshop.entity_new.XGCustomContent;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.CrashHandler;
import com.telbevio.xpshop.util.DebugLog;
import com.telbevio.xpshop.util.LoginManage;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class XpShopApplication extends Application {
	private OperateUser operateUser;
	private DataBaseHelper helper;
	private MainActivity mainActivity;

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	/**
	 * 检测到前台需要展示的信鸽推送通知
	 */
	public static Intent XGINTENT = null;

	public static XpShopApplication getInstance() {
		return instance;
	}

	private static XpShopApplication instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	/**
	 * 记录打开的界面，退出程序时一起关闭
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 退出程序：关闭所有记录的界面和主界面
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		// The tab host is not in activityList, so it is finished separately; it is null if
		// MainActivity never registered itself.
		if (mainActivity != null) {
			mainActivity.finish();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		helper = new DataBaseHelper(this);
		operateUser = new OperateUser(helper);

		File cacheDir = StorageUtils.getOwnCacheDirectory(this,
				"shopapp/Cache");

		// Uses three loader threads below normal priority and LIFO order, so the latest requested
		// images load first. It keeps one memory copy per image and a disk cache in shopapp/Cache
		// with MD5 file names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileCount(100).diskCache(new UnlimitedDiskCache(cacheDir))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		ImageLoader.getInstance().init(config);

		instance = this;
		DataBaseHelper helper = new DataBaseHelper(this);
		OperateUser operate = new OperateUser(helper);
		MoUser user = operate.selectUserByName();
		// Unlike MainActivity, this does not hash the password, and a user with an empty password
		// is not logged in.
		if (user != null && !TextUtils.isEmpty(user.getPassword())){
			LoginManage.setLogin(user);
		}
		
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		//初始化百度地图
		SDKInitializer.initialize(getApplicationContext());
		// The callback is installed only in the process whose pid and name match the package.
		if (isMainProcess()) {
			XGPushManager
					.setNotifactionCallback(new XGPushNotifactionCallback() {

						@Override
						public void handleNotify(XGNotifaction xGNotifaction) {
							DebugLog.i("MainApplication", "处理信鸽通知：" + xGNotifaction);
							// 先按自定义内容处理，未处理的交给信鸽默认展示
							String title = xGNotifaction.getTitle();
							String content = xGNotifaction.getContent();
							String customContent = xGNotifaction.getCustomContent();
							// A false return means the SDK still has to show the notification
							// itself.
							if (!sendNotification(xGNotifaction.getNotifaction(), title, content, customContent)) 
							{
								xGNotifaction.doNotify();
							}
							// else 通知被自定义处理了
						}
					});
		}
	}

	/**
	 * 按信鸽通知的自定义内容处理通知
	 * 
	 * @return true 表示通知已被自定义处理，无需再展示
	 */
	private boolean sendNotification(Notification notification, String title,
			String content, String customContent) {
		// Stays false unless the kick-out branch below returns true early, so most notices are
		// still displayed by the caller.
		boolean isHandler = false;

		XGCustomContent xgCustom = XGCustomContent.create(customContent);
		if (xgCustom != null) {
			String orderCode = xgCustom.getValue();
			int type = xgCustom.getType();

			// 商家端订单相关通知，广播刷新订单
			if (type == 2
					|| type == 3) {
				// Types 2 and 3 broadcast the order code and type as TargetValue and TargetType;
				// the notice is still shown afterwards.
				Intent aIntent = new Intent();
				aIntent.setAction("com.hz.Merchant.ORDER_CONFIRM");
				aIntent.putExtra("TargetValue", orderCode);
				aIntent.putExtra("TargetType", type);
				sendBroadcast(aIntent);
			}
			
			// 单点登录：已登录且不是当前设备上的本账号时被踢下线
			if (type == 100 && LoginManage.isLogin()
					&& !orderCode.equals(new StringBuilder(String.valueOf(
							LoginManage.getId())).append(
							LoginManage.getUUID(getApplicationContext())).toString())) {
				// For type 100, the value is the account id followed by the device UUID; for
				// example, user 42 with UUID u gives "42u". A mismatch while logged in logs the
				// local user out, re-binds push to alias "*" and deletes the stored user.
				LoginManage.logout();
				XGPushManager.registerPush(getBaseContext(), "*");
				operateUser.deleteUser();
				// In the background no screen is opened, and the notice falls through to normal
				// display.
				if (!isBackground(getBaseContext())) {
					Intent aIntent = new Intent(getApplicationContext(),
							LoginActivity.class);
					aIntent.putExtra("xgContent", xgCustom);
					// Started from the tab host; LoginActivity receives the notice as xgContent.
					getMainActivity().startActivity(aIntent);
					return true;
				}
			}
			
			// These settings apply to the notification the SDK shows after a false return.
			notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动清除通知
				notification.defaults = Notification.DEFAULT_SOUND; // 提示音
					
		}
		return isHandler;
	}

	/**
	 * 判断当前是否为应用主进程
	 */
	public boolean isMainProcess() {
		ActivityManager am = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE));  
		List<RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();  
		String mainProcessName = getPackageName();  
		int myPid = android.os.Process.myPid();  
		for (RunningAppProcessInfo info : processInfos) {  
		   if (info.pid == myPid && mainProcessName.equals(info.processName)) 
		   {  
		            return true;  
		   }  
		 }  
		return false; 
	}
	/***
	 * 检测程序是否在后台运行
	 */
	public boolean isBackground(Context context) {
		boolean isBackground = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// Only the process named after the package is checked. Any importance other than
			// foreground counts as background, and when no process matches the result is false.
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isBackground = true;
				} else {
					isBackground = false;
				}
				break;
			}
		}
		return isBackground;
	}
}
