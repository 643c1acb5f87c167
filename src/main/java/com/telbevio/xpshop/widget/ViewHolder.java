package com.telbevio.xpshop.widget;

import android.widget.TextView;

import com.hz.hzshop.widget.ImageViewEx;

/**
 * Plain holder for the views of a cart row. The caller assigns every field.
 */
public class ViewHolder {
	public ImageViewEx imgView;
	public TextView tvName;
	public TextView tvPrice;
	public TextView tvCount;
	public TextView tvStates;
}
