/*
 * Stand-in for the UnionPay SDK's com.unionpay.UPPayAssistEx (a billing service: the SDK jar and
 * UnionPay's payment service can't be had here). startPayByJAR starts the SDK's payment screen
 * for a result, request code 10, as the SDK does; the stand-in screen pays nothing (see
 * com.unionpay.uppay.PayActivity).
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    private static final int REQUEST_CODE = 10;

    /** payActivity: the SDK's com.unionpay.uppay.PayActivity; tn: the order's serial number;
     *  mode: "00" for the real payment environment, "01" for the test one. */
    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvide,
            String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
