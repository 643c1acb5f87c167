/*
 * Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushManager (sic: "Notifaction",
 * "Stoped"; the SDK jar, its push service and Tencent's push server can't be had here).
 * registerPush gives this install a device token of its own (kept in SharedPreferences), binds the
 * account as alias ("*" unbinds it), answers the callback with the token and sends the "register"
 * feedback to the app's receiver. Notifications (see XGPushBaseReceiver) go to the callback the
 * Application set, which shows them or leaves them to XGNotifaction.doNotify; clicking one opens
 * the app, and onActivityStarted of the opened screen gives the "clicked" feedback straight to the
 * receiver the app's manifest declares for it, before it returns.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.UUID;

public class XGPushManager {
    private static final String PREFERENCES = "xg_push";
    private static final String CHANNEL = "xg_push";
    private static final String EXTRA_CLICKED = "com.tencent.android.tpush.clicked";

    private static XGPushNotifactionCallback notifactionCallback;
    private static String account;
    private static int notifactionId = 0;

    /** Registers the device without an alias. */
    public static void registerPush(Context context) {
        registerPush(context, null, null);
    }

    /** Registers the device with the account as alias; "*" unbinds the alias. */
    public static void registerPush(Context context, String account) {
        registerPush(context, account, null);
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        XGPushManager.account = "*".equals(account) ? null : account;
        String token = token(context);
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
        Intent feedback = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        feedback.setPackage(context.getPackageName());
        feedback.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, XGPushBaseReceiver.FEEDBACK_REGISTER);
        feedback.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
        feedback.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
        feedback.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, XGPushManager.account);
        context.sendBroadcast(feedback);
    }

    private static String token(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).commit();
        }
        return token;
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }

    /** Builds the notification of a push and hands it to the app's callback, or else shows it. */
    static void showNotifaction(Context context, String title, String content, String customContent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title).setContentText(content);
        int id = ++notifactionId;
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            open.putExtra(EXTRA_CLICKED, true);
            open.putExtra(XGPushBaseReceiver.EXTRA_TITLE, title);
            open.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content);
            open.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
            builder.setContentIntent(PendingIntent.getActivity(context, id, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        XGNotifaction notifaction = new XGNotifaction(context, id, builder.build(), title, content, customContent);
        if (notifactionCallback != null) {
            notifactionCallback.handleNotify(notifaction);
        } else {
            notifaction.doNotify();
        }
    }

    /** Called as a screen comes to the front: when a notification opened it, tells the app's receiver. */
    public static void onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.getBooleanExtra(EXTRA_CLICKED, false)) {
            return;
        }
        intent.removeExtra(EXTRA_CLICKED);
        Intent feedback = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        feedback.setPackage(activity.getPackageName());
        feedback.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, XGPushBaseReceiver.FEEDBACK_CLICKED);
        feedback.putExtra(XGPushBaseReceiver.EXTRA_TITLE, intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE));
        feedback.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT));
        feedback.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT,
                intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT));
        // straight to the receiver, so that the screen finds the click as it resumes
        for (ResolveInfo receiver : activity.getPackageManager().queryBroadcastReceivers(feedback, 0)) {
            try {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name, true, activity.getClassLoader())
                        .getDeclaredConstructor().newInstance()).onReceive(activity.getApplicationContext(), feedback);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Called as a screen leaves the front; the SDK counts it for its statistics, kept nowhere here. */
    public static void onActivityStoped(Activity activity) {
    }
}
