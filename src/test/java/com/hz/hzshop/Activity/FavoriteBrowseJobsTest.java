/*
 * Tests the favorites and browse-history screens reached from the my-center tab. Favorites are
 * seeded on the stub server with AddFavoriteProductRequest, and history is seeded in the app's
 * local store through OperaterBrowseProduct. Each screen is then opened, through the tab or
 * directly. Row order, the delete button's label, and the server or local state after a confirmed
 * delete are checked. The helpers rebind rows with the adapter to read names and tap check boxes,
 * and they confirm the latest AlertDialogEx by its button tag.
 */
package com.hz.hzshop.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;
import com.hz.hzshop.widget.AlertDialogEx;
import com.hz.stubserver.ShopServer;
import com.telbevio.xpshop.SqliteHelper.OperaterBrowseProduct;
import com.telbevio.xpshop.entity_new.MoSimpleProduct;
import com.telbevio.xpshop.entity_new.request.AddFavoriteProductRequest;
import com.telbevio.xpshop.entity_new.request.FavoriteProductRequest;
import com.telbevio.xpshop.entity_new.request.SearchProductRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.entity_new.response.FavoriteProductResponse;
import com.telbevio.xpshop.entity_new.response.SearchProductResponse;
import com.telbevio.xpshop.mall.ProducDetailActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My favorites and my browse history, reached from the my-center tab. */
public class FavoriteBrowseJobsTest extends AppTest {

    /** The my-center tab's entry clicked; answers the screen it opens, started with the intent it built. */
    private static <T extends Activity> T openFromMyCenter(int entry, Class<T> screen) {
        Activity myCenter = tab(R.id.btnModule5);
        myCenter.findViewById(entry).performClick();
        return open(screen, next(myCenter, screen));
    }

    /**
     * Sends one request per product number and ignores each response; an empty call sends nothing.
     */
    private static void favorite(String... productNos) {
        for (String productNo : productNos) {
            new RestUtil().post(new AddFavoriteProductRequest(LoginManage.getId(), productNo), BaseResponse.class);
        }
    }

    /**
     * Asks for the first page of 20 only, so it counts at most 20 favorites.
     */
    private static int serverFavorites() {
        return new RestUtil().post(new FavoriteProductRequest(LoginManage.getId(), 1, 20), FavoriteProductResponse.class)
                .getProductList().size();
    }

    private static String name(ListView list, int position) {
        // Binds a fresh row with a null convertView, reading the name as the adapter presents it
        // at that position.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tvName)).getText().toString();
    }

    /** Taps the check box of the row, bound anew (which ticks it again if ticked). */
    private static void tick(ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.cb_favorite).performClick();
    }

    private static void confirmLatestDialog() {
        // Finds the confirm button by its AlertDialogEx tag inside the dialog's button bar, then
        // idles so that the delete request and the list refresh finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.li_dialog_buttons)
                .findViewWithTag(AlertDialogEx.BUTTON_CONFIRM).performClick();
        idle();
    }

    @Test
    public void myFavoritesComeNewestFirstByPagesOfTwentyAndATapOpensTheProduct() {
        loginNewMember();
        // Publishes 21 products under one search name, one more than the screen's page of 20, and
        // fetches them with a page size of 30 so that all 21 come back.
        ShopServer.publish("P3001", "收藏翻页样品", 21);
        List<MoSimpleProduct> samples = new RestUtil().post(new SearchProductRequest("收藏翻页样品", "", 1, 30, 0, 0, 0),
                SearchProductResponse.class).getProductList();
        for (MoSimpleProduct sample : samples) {
            favorite(sample.getProductNo());
        }
        // Favorites are added in search order, so the last one, at index 20, is the newest and
        // leads the list.
        MoSimpleProduct newest = samples.get(20);

        FavoriteProductAcitvity screen = openFromMyCenter(R.id.txt_my_favorite, FavoriteProductAcitvity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_favorite);
        // The footer views are subtracted to count only products: exactly one page of 20.
        assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(newest.getProductName(), name(list, 0));

        // Tapping row 0 starts the detail screen with both productNo and ProductName extras.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProducDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest.getProductNo(), detail.getStringExtra("productNo"));
        assertEquals(newest.getProductName(), detail.getStringExtra("ProductName"));

        // scrolling to the end loads the second, last page, and its loading row goes
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Reports every row as visible, with the first at 0, so the list counts as scrolled to its
        // end; the idle state change then triggers the next page.
        scroll.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
        // Once the last page is in, the footer is removed: 20 + 1 = 21 rows, with the oldest
        // favorite, index 0, last.
        assertEquals(0, list.getFooterViewsCount());
        assertEquals(21, list.getAdapter().getCount());
        assertEquals(samples.get(0).getProductName(), name(list, 20));
    }

    @Test
    public void deletingFavoritesTakesTheTickedOnesElseAll() {
        loginNewMember();
        favorite("P1001", "P1002", "P1003");
        FavoriteProductAcitvity screen = open(FavoriteProductAcitvity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_favorite);
        Button delete = (Button) screen.findViewById(R.id.but_del_favorite);
        assertEquals("删除所有", delete.getText().toString());

        // The first tap ticks row 1, the second untick it, so the button goes back to deleting
        // all; the third tap ticks it again and the label becomes the single delete.
        tick(list, 1);
        tick(list, 1);
        assertEquals("删除所有", delete.getText().toString());
        tick(list, 1);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        confirmLatestDialog();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // Only the ticked row goes, so 3 − 1 = 2 remain on the server and in the list, and with
        // nothing ticked the label returns to delete all.
        assertEquals(2, serverFavorites());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("便携音箱 Mini", name(list, 0));
        assertEquals("惠米手机 Note", name(list, 1));
        assertEquals("删除所有", delete.getText().toString());

        // With no row ticked, the delete removes every favorite and the no-data view shows.
        delete.performClick();
        confirmLatestDialog();
        assertEquals(0, serverFavorites());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_no_data).getVisibility());
    }

    @Test
    public void browseHistoryListsTheViewedProductsNewestFirstAndATapOpensOne() {
        loginNewMember();
        OperaterBrowseProduct history = new OperaterBrowseProduct(RuntimeEnvironment.getApplication());
        // P3001 is added last, so it heads the list at position 0 and P1001 sits at position 1.
        history.addProduct("P1001");
        history.addProduct("P3001");

        BrowseProductListAcitvity screen = openFromMyCenter(R.id.txt_my_browse, BrowseProductListAcitvity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_browse_product);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("惠米手机 Note", name(list, 1));
        assertEquals(View.GONE, screen.findViewById(R.id.view_no_data).getVisibility());

        // Tapping row 0 opens the newest entry, P3001, with its name as an extra.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProducDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P3001", detail.getStringExtra("productNo"));
        assertEquals("每日坚果礼盒", detail.getStringExtra("ProductName"));
    }

    @Test
    public void deletingHistoryTakesTheTickedRowsElseAllAndAnEmptyHistoryShowsNoData() {
        loginNewMember();
        OperaterBrowseProduct history = new OperaterBrowseProduct(RuntimeEnvironment.getApplication());
        // Three entries, listed newest first: P3001, P1002, P1001.
        history.addProduct("P1001");
        history.addProduct("P1002");
        history.addProduct("P3001");
        BrowseProductListAcitvity screen = open(BrowseProductListAcitvity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_browse_product);
        Button delete = (Button) screen.findViewById(R.id.but_del_browse);

        // Row 0, P3001, ends up ticked after three taps, and only it is deleted; the stored string
        // keeps the rest newest first, comma-separated.
        tick(list, 0);
        tick(list, 0);
        assertEquals("删除所有", delete.getText().toString());
        tick(list, 0);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        confirmLatestDialog();
        assertEquals("P1002,P1001", history.getBrowseProducts());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("删除所有", delete.getText().toString());

        // With nothing ticked, delete clears the whole history to an empty string.
        delete.performClick();
        confirmLatestDialog();
        assertEquals("", history.getBrowseProducts());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_no_data).getVisibility());

        // an empty history shows the no-data view, with no network error
        BrowseProductListAcitvity empty = open(BrowseProductListAcitvity.class);
        // No toast has appeared during this test at all, including on the empty history's load.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.view_no_data).getVisibility());
    }
}
