/*
 * Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGNotifaction (sic): a pushed
 * notification, handed to the app's XGPushNotifactionCallback before it is shown; doNotify shows
 * it.
 */
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class XGNotifaction {
    private final Context context;
    private final int id;
    private final Notification notifaction;
    private final String title;
    private final String content;
    private final String customContent;

    XGNotifaction(Context context, int id, Notification notifaction, String title, String content,
            String customContent) {
        this.context = context;
        this.id = id;
        this.notifaction = notifaction;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** The push's custom content, a JSON text. */
    public String getCustomContent() {
        return customContent;
    }

    public Notification getNotifaction() {
        return notifaction;
    }

    public void doNotify() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notifaction);
    }
}
