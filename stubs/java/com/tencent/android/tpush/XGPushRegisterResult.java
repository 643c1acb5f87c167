/*
 * Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushRegisterResult: the
 * device token and the account (alias) a registration bound.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;
    private final String account;

    XGPushRegisterResult(String token, String account) {
        this.token = token;
        this.account = account;
    }
}
