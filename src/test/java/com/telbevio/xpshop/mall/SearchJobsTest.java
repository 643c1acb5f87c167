/*
 * Robolectric tests of keyword search against the stub server. SearchProductActivity is opened
 * with a searchText extra, plus an optional shopid that limits the results to one shop. It then
 * checks the total text, the rows via CatalogScreens, paging by 20, the toast for no result and
 * the product intent from a tapped row. The entry screen's editor action either asks for a word or
 * hands the text to the results screen and closes.
 */
package com.telbevio.xpshop.mall;

import static com.hz.hzshop.testing.CatalogScreens.rows;
import static com.hz.hzshop.testing.CatalogScreens.scrollToEnd;
import static com.hz.hzshop.testing.CatalogScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;
import com.hz.stubserver.ShopServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Keyword search and its entry screen. */
public class SearchJobsTest extends AppTest {

    private static String total(SearchProductActivity search) {
        return ((TextView) search.findViewById(R.id.total_num_text)).getText().toString();
    }

    private static ListView list(SearchProductActivity search) {
        return (ListView) search.findViewById(R.id.search_product_list_view);
    }

    @Test
    public void aKeywordSearchShowsTheTotalAndOpensAProduct() {
        // as the home and category boxes build it
        SearchProductActivity search = open(SearchProductActivity.class, new Intent().putExtra("searchText", " 耳机 "));
        assertEquals("共找到1件商品", total(search));
        assertEquals(1, rows(list(search)));

        tapRow(list(search), 0);
        Intent detail = next(search);
        assertEquals(ProducDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row passes its product number as the productNo extra that
        // ProducDetailActivity reads.
        assertEquals("P1002", detail.getStringExtra("productNo"));
    }

    @Test
    public void aSearchFindsNothingSaysSoAndAShopsSearchKeepsToTheShop() {
        SearchProductActivity none = open(SearchProductActivity.class, new Intent().putExtra("searchText", "拖拉机"));
        assertEquals(0, rows(list(none)));
        assertEquals("没有找到相关商品", ShadowToast.getTextOfLatestToast());

        // as a shop's box builds it
        SearchProductActivity shop2 = open(SearchProductActivity.class,
                new Intent().putExtra("searchText", "龙井").putExtra("shopid", 2L));
        assertEquals(1, rows(list(shop2)));
        SearchProductActivity shop1 = open(SearchProductActivity.class,
                new Intent().putExtra("searchText", "龙井").putExtra("shopid", 1L));
        assertEquals(0, rows(list(shop1)));
    }

    @Test
    public void aLongResultPagesToItsEnd() {
        // 21 published products fill one page of 20. Scrolling to the end loads the 21st.
        ShopServer.publish("P2001", "纯棉背心", 21);
        SearchProductActivity search = open(SearchProductActivity.class, new Intent().putExtra("searchText", "纯棉背心"));
        assertEquals("共找到21件商品", total(search));
        assertEquals(20, rows(list(search)));

        scrollToEnd(list(search));
        assertEquals(21, rows(list(search)));
    }

    @Test
    public void theSearchEntryScreenWantsAWordAndHandsOverToTheResults() {
        SearchMainActivity entry = open(SearchMainActivity.class, new Intent());
        EditText text = (EditText) entry.findViewById(R.id.search_main_search_text);

        // With an empty field, the search action only shows a toast: nothing is started and the
        // entry screen stays open.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(next(entry));
        assertFalse(entry.isFinishing());

        text.setText("T恤");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = next(entry);
        assertEquals(SearchProductActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("T恤", results.getStringExtra("searchText"));
        // The entry screen closes once it has handed the text to the results screen.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void theLoadingFooterTappedWhileTheNextPageLoadsOpensNothing() {
        ShopServer.publish("P2001", "纯棉短裤", 21);
        SearchProductActivity search = open(SearchProductActivity.class, new Intent().putExtra("searchText", "纯棉短裤"));
        ListView list = list(search);
        // Selecting the last position brings the loading footer into view after the 20 rows.
        list.setSelection(list.getCount() - 1);
        idle();
        // Calling the scroll listener directly starts the next page's request. No idle follows it,
        // so the page is still loading when position 20, the footer, is tapped, and no product
        // screen is started.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        tapRow(list, 20);
        assertNull(next(search));
    }
}
