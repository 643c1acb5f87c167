/*
 * Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushNotifactionCallback (sic):
 * the app's hook that sees each notification before it is shown.
 */
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notifaction);
}
