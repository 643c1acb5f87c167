/*
 * Stand-in for the UnionPay SDK's payment screen com.unionpay.uppay.PayActivity (a billing service:
 * UnionPay's payment service can't be had here). It pays nothing: it finishes at once with the
 * result extra pay_result=cancel, as when the payer leaves the payment.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "cancel");
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
