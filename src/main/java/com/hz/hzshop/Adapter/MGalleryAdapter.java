/*
 * Pager adapter base whose subclasses also expose their image URLs as an array.
 */
package com.hz.hzshop.Adapter;

import android.support.v4.view.PagerAdapter;

public abstract class MGalleryAdapter extends PagerAdapter {

    /**
     * 获取ImageURL 数据
     */
    public abstract String[] getData();
}
