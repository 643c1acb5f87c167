package com.hz.hzshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that can measure all its rows, so that inside a ScrollView every item shows instead
 * of a one-row grid with its own scrolling.
 */
public class CustomGridView extends GridView {

	/**
	 * Starts off: until setIsShowAll(true), it measures like a plain GridView.
	 */
	private boolean mIsShowAll = false;

	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIsShowAll(boolean isShowAll) {
		mIsShowAll = isShowAll;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mIsShowAll) {
			// The largest size a MeasureSpec holds, as an upper bound: the grid takes the height
			// of all its rows.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
