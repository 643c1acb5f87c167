/*
 * Sends shared content to QQ chat or Qzone through the Tencent SDK. Each static entry point packs
 * the title, summary, link and images into a Bundle, creates a Tencent instance bound to the
 * calling activity, and passes it a BaseUiListener. That listener reports the outcome on the same
 * activity: a short toast on cancel or success, and on failure a logged error plus an
 * AlertDialogEx with the SDK's message and code.
 */
package com.hz.hzshop.qq;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareQQ {

	/**
	 * Both image forms travel under separate keys, the remote address as imageUrl and the local
	 * file path as imageLocalUrl; the app name comes from the app_name string resource.
	 */
	public static void shareToQQ(Activity activity, String title, String summary, String targetUrl, String imageUrl,String imgPath) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        params.putString("imageLocalUrl", imgPath);
		params.putString("appName", activity.getResources().getString(R.string.app_name));
		params.putInt("cflag", 2);	
		Tencent mTencent=Tencent.createInstance("YOUR_QQ_APP_ID", activity);
		mTencent.shareToQQ(activity, params, new BaseUiListener(activity));
	}

	public static void shareToQzone(Activity activity, String title, String summary, String targetUrl, String imageUrl,String imgPath) {		
		// Removes every occurrence of the link from the summary so the Qzone text does not repeat
		// it, for example "Sale! " followed by targetUrl becomes "Sale! "; a null summary or
		// targetUrl throws here.
		summary = summary.replace(targetUrl, "");
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
        // Qzone takes images as a list; null or empty values are skipped, so it holds zero, one or
        // two entries, with the remote address first.
        ArrayList<String> array = new ArrayList<String>();
        if (!TextUtils.isEmpty(imageUrl)) {
        	array.add(imageUrl);
        }
        if (!TextUtils.isEmpty(imgPath)) {
        	array.add(imgPath);
        }
        params.putStringArrayList("imageUrl", array);
		Tencent mTencent=Tencent.createInstance("YOUR_QQ_APP_ID", activity);
		mTencent.shareToQzone(activity, params, new BaseUiListener(activity));
	}

	/**
	 * Keeps the activity only to show feedback; both entry points use this same listener class.
	 */
	private static class BaseUiListener implements IUiListener {
		private Activity mActivity;

		private BaseUiListener(Activity activity) {
			mActivity = activity;
		}

		@Override
		public void onCancel() {
			Toast.makeText(mActivity, "取消分享!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(mActivity, "分享成功!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError e) {
			Log.e("ShareQQ","code:" + e.errorCode + ", msg:"+ e.errorMessage + ", detail:" + e.errorDetail);
			AlertDialogEx builder=new AlertDialogEx(mActivity);
			builder.setTitle("分享提示");
			builder.setMessage("分享失败！" + e.errorMessage + "["+ e.errorCode + "]");
			builder.setCancelButton("确定", null);
			builder.show();
		}
	}
}
