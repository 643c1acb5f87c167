/*
 * A ViewPager that can size its height to its tallest page instead of taking the height its parent
 * offers. The flag from setHeightAutoToChild is read on every measure pass.
 */
package com.hz.hzshop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ViewPageEx extends ViewPager
{
    private boolean mIsHeightAuto = false;
    public ViewPageEx(Context context) {
        super(context);
    }

    public ViewPageEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightAutoToChild(boolean isHeightAuto)
    {
        mIsHeightAuto = isHeightAuto;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Each child is measured at the pager's width with no height limit, and the largest height
        // is kept: children of 300 and 450 pixels give 450, which is passed as an EXACTLY spec to
        // the normal ViewPager measure. Only the pages the pager currently holds as children
        // count, and with none the height becomes 0.
        if(mIsHeightAuto)
        {
            int       childSize = getChildCount();
            int       maxHeight = 0;
            View child = null;
            for(int i=0; i < childSize; i++)
            {
                child = getChildAt(i);
                if(child != null)
                {
                    child.measure(widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    if(child.getMeasuredHeight() > maxHeight)
                    {
                        maxHeight = child.getMeasuredHeight();
                    }
                }
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
