/*
 * Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushTextMessage: a pushed
 * message for the app alone, shown to nobody.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String customContent;

    XGPushTextMessage(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
