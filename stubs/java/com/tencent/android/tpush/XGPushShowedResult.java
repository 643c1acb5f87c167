/*
 * Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushShowedResult: a
 * notification that was shown, of which the app reads nothing.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
