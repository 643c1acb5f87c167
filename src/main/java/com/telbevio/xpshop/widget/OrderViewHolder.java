/*
 * Holds three public TextView references and no logic; callers set and read them directly.
 */
package com.telbevio.xpshop.widget;

import android.widget.TextView;

public class OrderViewHolder {
	            public TextView tvName;
	            public TextView tvProductNo;
	            public TextView tvProductNumber;
}
