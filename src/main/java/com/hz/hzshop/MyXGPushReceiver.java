/*
 * Receives callbacks from the XG push library and acts on two of them. A clicked notification's
 * custom content is parsed into an XGCustomContent and stored in a static Intent on
 * XpShopApplication. A pass-through text message whose custom content has type 2 or 3 is
 * rebroadcast under the com.hz.Merchant.ORDER_CONFIRM action. Registration, tag and unregistration
 * results are accepted and ignored, and the shown-notification callback only logs.
 */
package com.hz.hzshop;

import android.content.Context;
import android.content.Intent;

import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.entity_new.XGCustomContent;
import com.telbevio.xpshop.util.DebugLog;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class MyXGPushReceiver extends XGPushBaseReceiver {

	
	@Override
	public void onDeleteTagResult(Context arg0, int arg1, String arg2) {
		
	}

	@Override
	public void onNotifactionClickedResult(Context cxt, XGPushClickedResult res) {
		DebugLog.i("MyXGPushReceiver", "onNotifactionClickedResult");
		XGCustomContent xgCustom = XGCustomContent.create(res.getCustomContent());
		// The null check covers content that create cannot turn into an object; in that case
		// XGINTENT keeps whatever it held before, and a later parsed click overwrites it.
		if (null != xgCustom) {
			Intent intent = new Intent();
			intent.putExtra("xgContent", xgCustom);
			XpShopApplication.XGINTENT = intent;
		}
	}

	@Override
	public void onNotifactionShowedResult(Context cxt, XGPushShowedResult arg1) {
		DebugLog.i("MyXGPushReceiver", "onNotifactionShowedResult");
	}

	@Override
	public void onRegisterResult(Context arg0, int arg1,
			XGPushRegisterResult arg2) {
		
	}

	@Override
	public void onSetTagResult(Context arg0, int arg1, String arg2) {
		
	}

	@Override
	public void onTextMessage(Context cxt, XGPushTextMessage msg) {
		if (null != msg) {
			XGCustomContent xgCustom = XGCustomContent.create(msg.getCustomContent());
			if (null != xgCustom) {
				String targetValue = xgCustom.getValue();
				int targetType = xgCustom.getType();
				// Only types 2 and 3 are forwarded, and any other type is dropped silently; the
				// broadcast carries both fields, so type 3 with value V arrives as TargetType 3
				// and TargetValue V.
				if (targetType == 2 || targetType == 3) {
					Intent aIntent = new Intent();
					aIntent.setAction("com.hz.Merchant.ORDER_CONFIRM");
					aIntent.putExtra("TargetValue", targetValue);
					aIntent.putExtra("TargetType", targetType);
					cxt.sendBroadcast(aIntent);
				}
			}
		}
	}

	@Override
	public void onUnregisterResult(Context arg0, int arg1) {
		
	}

}
