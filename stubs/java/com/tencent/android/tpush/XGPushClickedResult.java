/*
 * Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushClickedResult: the
 * notification the user clicked.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;

    XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
