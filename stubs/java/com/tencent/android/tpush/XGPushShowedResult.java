/*
 * Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushShowedResult: a
 * notification that was shown.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushShowedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }
}
