/*
 * Adds end-of-list paging to a ListView. When the user stops scrolling with the last row in view,
 * a listener is asked to load the next page, and a footer row shows a loading indicator. Two flags
 * carry the state: isLoadNextPage follows the scroll position and isLoading marks a request in
 * flight. Both are cleared by dismissLoading or by any change notification from an adapter given
 * to setAdapter, so the arrival of a new page re-arms paging.
 */
package com.hz.hzshop.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hz.hzshop.R;

public class ListViewEx extends ListView {

    public ListViewEx(Context context) {
        super(context);
        init();
    }

    public ListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Added hidden at construction. removeLodingView detaches it and nulls this field, and
     * showLoading inflates and adds a new one when it is null.
     */
    private View footView = null;
    private boolean isLoadNextPage = false;
    private boolean isLoading = false;
    private DataSetObserver dataSetObserver;
    LayoutInflater inflater = null;

    private void init() {

        this.setFooterDividersEnabled(false);
        dataSetObserver = new DataSetObserver() {

            @Override
            public void onChanged() {
                isLoading = false;
                isLoadNextPage = false;
            }

            @Override
            public void onInvalidated() {
                isLoading = false;
                isLoadNextPage = false;
            }

        };

        inflater = LayoutInflater.from(getContext());
        footView = inflater.inflate(R.layout.list_foot, null);
        footView.setVisibility(View.GONE);
        this.addFooterView(footView);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only adapters passed through here are observed; the observer is registered on each new
        // adapter.
        super.setAdapter(adapter);
        if (adapter != null)
            adapter.registerDataSetObserver(dataSetObserver);
    }

    private void initPageChenged() {
        // Replaces any earlier scroll listener, and a later setOnScrollListener call would remove
        // paging.
        this.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Asks only when scrolling comes to rest at the end, and not while an earlier
                // request is still loading.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && isLoadNextPage && !isLoading && mPageListene != null) {
                    isLoading = mPageListene.onLoadNextPage(view);
                    if (isLoading)
                        showLoading();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // E.g. first visible 10 plus 8 visible equals 18 total, so the last item is on
                // screen.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    isLoadNextPage = true;
                } else {
                    isLoadNextPage = false;
                }
            }
        });
    }

    private OnPageListene mPageListene;

    public void setOnPageListener(OnPageListene pageListene) {
        // The scroll listener is installed only for the first non-null listener. Later calls just
        // swap the callback, and a null callback stops requests through the null check in
        // onScrollStateChanged.
        if (mPageListene == null && pageListene != null)
            initPageChenged();
        mPageListene = pageListene;

    }

    public interface OnPageListene {

        /**
         * Called when the list has come to rest at its end.
         *
         * @param view the list being scrolled
         * @return true if the next page is being loaded
         */
        boolean onLoadNextPage(AbsListView view);
    }

    public void showLoading() {
        if(footView==null){
            footView = inflater.inflate(R.layout.list_foot, null);
            footView.setVisibility(View.GONE);
            this.addFooterView(footView);
        }

        if (isLoadNextPage && footView!=null)
            footView.setVisibility(View.VISIBLE);
    }

    public void dismissLoading() {
        isLoading = false;
        isLoadNextPage = false;
        if(footView!=null)
            footView.setVisibility(View.GONE);
    }

    public void removeLodingView(){
        if(footView!=null){
            this.removeFooterView(footView);
            footView=null;
        }
    }
}
