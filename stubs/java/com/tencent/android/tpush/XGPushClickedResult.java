/*
 * Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushClickedResult: the
 * notification the user clicked.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushClickedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
