/*
 * Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushRegisterResult: a
 * registration's result, of which the app reads nothing.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
