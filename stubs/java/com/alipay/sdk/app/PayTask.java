/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (a billing service: the SDK jar, the
 * Alipay app and Alipay's server can't be had here). Nothing is ever paid: pay answers as when the
 * payer leaves the payment, resultStatus 6001, never 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Pays the order described by orderInfo. Blocks until the payment ends, so it must be called
     * off the main thread; answers "resultStatus={..};memo={..};result={..}".
     */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
