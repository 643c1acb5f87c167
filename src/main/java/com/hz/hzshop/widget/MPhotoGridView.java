/*
 * Photo grid whose item click opens the adapter's full array of image URLs in a full-screen popup
 * gallery, starting at the tapped photo. By default it measures to the height of all its rows, so
 * it can sit inside a scrolling parent; setIsShowAll(false) restores normal measuring. The popup
 * is built fresh on each open and dropped on dismiss. Its touch interceptor closes it on a tap but
 * not on a swipe.
 */
package com.hz.hzshop.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.hz.hzshop.Adapter.MGalleryAdapter;
import com.hz.hzshop.Adapter.MPhotoGridAdapter;
import com.hz.hzshop.R;
import com.telbevio.xpshop.widget.MGallery;

/**
 * 照片网格形式控件
 */
public class MPhotoGridView extends GridView {

    public MPhotoGridView(Context context) {
        super(context);
        init();
    }

    public MPhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Every item click goes to showPop, which does nothing until an adapter has been set through
     * setMPhotoGridAdapter.
     */
    private void init() {
        this.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                showPop(position);
            }
        });
    }

    /**
     * Set only by setMPhotoGridAdapter; after a plain setAdapter call it stays null and clicks
     * open nothing.
     */
    private MPhotoGridAdapter pagerAdapter = null;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (mIsShowAll) {
            // Calculate entire height by providing a very large height hint.
            int expandSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);

            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private boolean mIsShowAll = true;

    public void setIsShowAll(boolean isShowAll) {
        mIsShowAll = isShowAll;
        requestLayout();
    }

    public void toggle() {
        setIsShowAll(!mIsShowAll);
    }

    public void setMPhotoGridAdapter(MPhotoGridAdapter adapter) {
        if (adapter != null) {
            setAdapter(adapter);
            pagerAdapter = adapter;
        }
    }


    PopupWindow popup;

    public void showPop(final int position) {
        // A click while the popup is open only closes it; the next click builds a new one.
        if (pagerAdapter != null) {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            } else {
                String[] imgs = pagerAdapter.getData();
                DisplayMetrics display = getResources().getDisplayMetrics();
                MGallery view = new MGallery(getContext());
                view.setAdapter(new GalleryPopAdapter(imgs));
                view.setPageNav(MGallery.PAGE_NAV_CIRCLE);
                view.setCurrentItem(position);
                popup = new PopupWindow(view);
                popup.setAnimationStyle(R.style.Popup_photo_Animzoom);
                // Sized to the full display in pixels and placed with Gravity.FILL at offset 0,0.
                popup.setHeight(display.heightPixels);
                popup.setWidth(display.widthPixels);
                popup.setContentView(view);
                popup.setOutsideTouchable(true);
                // Focusable and outside-touchable, so the popup takes key and touch input while it
                // is open.
                popup.setFocusable(true);
                Drawable drawable = getResources().getDrawable(R.color.black);
                popup.setBackgroundDrawable(drawable);
                // dismiss tracks whether the gesture is still a plain tap. DOWN sets it, any other
                // action such as MOVE clears it, and UP closes the popup only if it is still set.
                // Returning false lets the gallery still get every event for swiping.
                popup.setTouchInterceptor(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                dismiss = true;
                                break;
                            case MotionEvent.ACTION_UP:
                                if (dismiss)
                                    popup.dismiss();
                                break;
                            default:
                                dismiss = false;
                                break;
                        }

                        return false;
                    }
                });

                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Clearing the field lets the next showPop build a fresh popup.
                        popup = null;
                    }
                });

                popup.showAtLocation(this, Gravity.FILL, 0, 0);


            }
        }
    }

    /**
     * Kept on the view so the touch interceptor's state lasts across the events of one gesture.
     */
    boolean dismiss = false;


    /**
     * Creates one ImageViewEx per URL when a page is instantiated and removes it from the
     * container when the page is destroyed.
     */
    private class GalleryPopAdapter extends MGalleryAdapter {
        String[] mimgs = null;

        public GalleryPopAdapter(String[] imgs) {
            mimgs = imgs;
        }

        @Override
        public int getCount() {
            return mimgs != null ? mimgs.length : 0;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // instantiateItem returns the page view itself as the key, so identity comparison
            // pairs them.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            if (object != null)
                container.removeView((View) object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageViewEx view = null;
            if (mimgs != null && mimgs.length > position) {
                String url = mimgs[position];
                view = new ImageViewEx(getContext());

                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                // ImageViewEx shows its placeholder for a null or empty URL.
                view.setImageURL(url);

            }
            container.addView(view);
            return view;
        }

        @Override
        public String[] getData() {
            return mimgs;
        }
    }
}
