/*
 * Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushTextMessage: a pushed
 * message for the app alone, shown to nobody.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
