/*
 * Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushBaseReceiver (the SDK jar,
 * its push service and Tencent's push server can't be had here). The app's receiver extends it
 * and is declared for the two actions below; onReceive turns their broadcasts into the callbacks.
 * Without a push server, a push is a broadcast to the app's package:
 *   action PUSH_MESSAGE, extras "title", "content", "custom_content" (the JSON custom content) and
 *   "notification" (boolean): false (default) gives onTextMessage; true shows a notification
 *   (through the app's XGPushNotifactionCallback, see XGPushManager) and then gives
 *   onNotifactionShowedResult.
 *   action FEEDBACK, extra "feedback": "register" gives onRegisterResult (XGPushManager.registerPush
 *   sends it), "clicked" gives onNotifactionClickedResult (XGPushManager.onActivityStarted hands it
 *   straight to this receiver when a notification has opened the app).
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    static final String EXTRA_NOTIFICATION = "notification";
    static final String EXTRA_FEEDBACK = "feedback";
    static final String EXTRA_ERROR_CODE = "error_code";
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_ACCOUNT = "account";
    static final String FEEDBACK_REGISTER = "register";
    static final String FEEDBACK_CLICKED = "clicked";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            if (intent.getBooleanExtra(EXTRA_NOTIFICATION, false)) {
                XGPushManager.showNotifaction(context, title, content, customContent);
                onNotifactionShowedResult(context, new XGPushShowedResult());
            } else {
                onTextMessage(context, new XGPushTextMessage(customContent));
            }
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            String feedback = intent.getStringExtra(EXTRA_FEEDBACK);
            if (FEEDBACK_REGISTER.equals(feedback)) {
                onRegisterResult(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0), new XGPushRegisterResult());
            } else if (FEEDBACK_CLICKED.equals(feedback)) {
                onNotifactionClickedResult(context, new XGPushClickedResult(customContent));
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
