package com.hz.hzshop.testing;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.SpinnerEx;
import com.hz.hzshop.widget.SpinnerExPopup;

/** What the catalogue's tests do on list screens: tap a row, pick from a SpinnerEx, scroll to the end. */
public final class CatalogScreens {

    private CatalogScreens() {
    }

    /** The rows a list shows from its adapter (without header and footer views). */
    public static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    public static void tapRow(AbsListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
    }

    /** Opens the spinner's popup and taps its row. */
    public static void pick(SpinnerEx spinner, SpinnerExPopup popup, int row) {
        spinner.performClick();
        ScrollView content = (ScrollView) popup.findViewById(R.id.scrollview_content);
        ViewGroup rows = (ViewGroup) ((ScrollView) content.getChildAt(0)).getChildAt(0);
        rows.getChildAt(row).performClick();
        AppTest.idle();
    }

    /** Scrolls the list to its last row and lets it come to rest there, as a fling to the end does. */
    public static void scrollToEnd(AbsListView list) {
        list.setSelection(list.getCount() - 1);
        AppTest.idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppTest.idle();
    }
}
