/*
 * Shows the merchant description passed in the "merchantdesc" extra, rendered as HTML into the
 * remark view; a missing or empty extra leaves the view as the layout set it.
 */
package com.hz.o2o;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.telbevio.xpshop.base.AbstractAsyncActivity;

public class MerchantDescribeActivity extends AbstractAsyncActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_desc_layout);
        String merchantdesc = getIntent().getStringExtra("merchantdesc");

        TextView txtRemark = (TextView) findViewById(R.id.txt_merchant_remark);
        if (!TextUtils.isEmpty(merchantdesc)) {
            txtRemark.setText(Html.fromHtml(merchantdesc));
        }
    }
}
