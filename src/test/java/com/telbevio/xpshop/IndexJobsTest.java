/*
 * Drives the home tab under Robolectric. Each test builds MainActivity and idles the main looper.
 * It then takes the tab shell's current child activity as the home screen. Assertions read the
 * counts that the served home answer puts into the notice switcher, banner pager, topic row,
 * flash-sale pager and product grids. Clicks on those views must start the expected screen with
 * the expected extras. The search box, the pull-down reload and a reload from a trimmed answer are
 * checked against the same widgets.
 */
package com.telbevio.xpshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.hz.hzshop.Activity.GohihiWebActivity;
import com.hz.hzshop.Activity.HelpContentActivity;
import com.hz.hzshop.Activity.LimitTimeProductAcitvity;
import com.hz.hzshop.Activity.MemberSignActivity;
import com.hz.hzshop.Activity.ProductLookAdByHuibiActivity;
import com.hz.hzshop.Activity.RecommendActivity;
import com.hz.hzshop.Activity.TagProductAcitvity;
import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;
import com.hz.hzshop.widget.ScrollViewEx;
import com.telbevio.xpshop.entity_new.request.IndexRequest;
import com.telbevio.xpshop.entity_new.response.IndexResponse;
import com.telbevio.xpshop.mall.ProducDetailActivity;
import com.telbevio.xpshop.mall.ProducListActivity;
import com.telbevio.xpshop.mall.SearchProductActivity;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.RestUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home tab and its search box. */
public class IndexJobsTest extends AppTest {

    /**
     * The home screen is a child of MainActivity's LocalActivityManager, not MainActivity itself,
     * so the test asks the manager for the current activity.
     */
    private Activity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs queued main-thread work first, so the views hold the loaded content before
        // any test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Compares class names exactly, so a subclass of screen would not pass; a null intent or
     * component fails with an exception, not an assertion.
     */
    private static void assertOpens(Activity activity, Class<?> screen) {
        Intent intent = next(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Reads the count from the grid's adapter, so items that are not yet laid out as child views
     * still count.
     */
    private static int count(Activity activity, int gridId) {
        return ((GridView) activity.findViewById(gridId)).getAdapter().getCount();
    }

    @Test
    public void homeShowsTheServersContentAndAProductTapOpensItsDetail() {
        Activity index = home();

        // A TextSwitcher holds two child views; getCurrentView is the one on show, which here
        // carries the notice title.
        TextView notice = (TextView) ((TextSwitcher) index.findViewById(R.id.index_textSwitcher)).getCurrentView();
        assertEquals("端午节发货通知", notice.getText().toString());
        // These counts mirror the served home answer: 3 banners, 2 topics, 2 flash-sale cards, 4
        // new, 3 recommended and 2 ad products. A change to that data changes these numbers.
        assertEquals(3, ((ViewPager) index.findViewById(R.id.ad_viewpager)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) index.findViewById(R.id.line_topics)).getChildCount());
        ViewPager flash = (ViewPager) index.findViewById(R.id.limitTime_viewpager);
        assertEquals(2, flash.getAdapter().getCount());
        assertEquals(View.VISIBLE, index.findViewById(R.id.limit_head).getVisibility());
        assertEquals(4, count(index, R.id.new_gridView));
        assertEquals(3, count(index, R.id.recommend_gridView));
        assertEquals(2, count(index, R.id.product_ad_gridView));
        assertEquals(View.VISIBLE, index.findViewById(R.id.product_ad_head).getVisibility());
        // the one-off home ad
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        GridView recommend = (GridView) index.findViewById(R.id.recommend_gridView);
        // Position 1 is the second recommended product, so the detail intent must carry that
        // product's number, P1003.
        recommend.performItemClick(recommend.getChildAt(1), 1, 1);
        Intent detail = next(index);
        assertEquals(ProducDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P1003", detail.getStringExtra("productNo"));
        // The flag is tested with a mask because other flags may be set on the same intent.
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // a flash-sale card opens its product
        View card = flash.getChildAt(0);
        // The card's name is checked before the click, so the productNo below is tied to this
        // first flash-sale card.
        assertEquals("每日坚果礼盒", ((TextView) card.findViewById(R.id.tvName)).getText().toString());
        card.performClick();
        assertEquals("P3001", next(index).getStringExtra("productNo"));
    }

    @Test
    public void pullingTheHomeDownLoadsItAgain() {
        Activity index = home();
        ScrollViewEx scroll = (ScrollViewEx) index.findViewById(R.id.scrollview_index);
        // Builds a drag with every event timed from one down time t: DOWN at y 10, then MOVE
        // events every 50 px from y 60 to y 560, eleven moves in all.
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 60; y <= 560; y += 50) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // The header must already show during the drag, before the finger lifts.
        assertTrue(scroll.isShowing());
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, 560, 0));
        // A negative scrollY after the UP means the view stays pulled above its top while the
        // reload runs.
        assertTrue(scroll.getScrollY() < 0);

        // Idling lets the reload's answer arrive, after which the header is hidden again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(scroll.isShowing());
        // the page is built again from the answer, not added to
        assertEquals(3, ((ViewGroup) index.findViewById(R.id.view_nav)).getChildCount());
        assertEquals(2, ((ViewGroup) index.findViewById(R.id.line_topics)).getChildCount());
        assertEquals(4, count(index, R.id.new_gridView));
    }

    @Test
    public void theShortcutGridAsksForALoginExceptForTheHuibiHall() {
        Activity index = home();
        GridView grid = (GridView) index.findViewById(R.id.first_gridView);
        // While logged out, positions 0 to 2 must each open the login screen, one click and one
        // check at a time. Position 3 opens without a login.
        for (int position = 0; position < 3; position++) {
            grid.performItemClick(grid.getChildAt(position), position, position);
            assertOpens(index, LoginActivity.class);
        }
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertOpens(index, ProductLookAdByHuibiActivity.class);

        // loginNewMember is inherited from AppTest; once a member is logged in, the same three
        // positions open their own screens.
        loginNewMember();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertOpens(index, MemberSignActivity.class);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent draw = next(index);
        assertEquals(GohihiWebActivity.class.getName(), draw.getComponent().getClassName());
        // The draw page opens in a web activity whose address travels in the ToURL extra.
        assertEquals("http://m.mall.example/vshop_DrawDetail.aspx", draw.getStringExtra("ToURL"));
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertOpens(index, RecommendActivity.class);
    }

    @Test
    public void theHomesLinksOpenTheirScreens() {
        Activity index = home();

        // Tapping the notice opens the help screen, with the notice's title and body passed as
        // extras.
        index.findViewById(R.id.index_textSwitcher).performClick();
        Intent notice = next(index);
        assertEquals(HelpContentActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("端午节发货通知", notice.getStringExtra("title"));
        assertTrue(notice.getStringExtra("contentStr").contains("23日起陆续发出"));

        // the first banner links to tagproduct-6, the first topic to categorys-1
        ((ViewPager) index.findViewById(R.id.ad_viewpager)).getChildAt(0).performClick();
        Intent banner = next(index);
        assertEquals(TagProductAcitvity.class.getName(), banner.getComponent().getClassName());
        // getIntExtra returns its default 0 when the key is missing, so 6 proves the tag was set.
        assertEquals(6, banner.getIntExtra("TagProduct", 0));
        ((ViewGroup) index.findViewById(R.id.line_topics)).getChildAt(0).performClick();
        Intent topic = next(index);
        assertEquals(ProducListActivity.class.getName(), topic.getComponent().getClassName());
        // The category id travels as a String, so reading it with getIntExtra would not find it.
        assertEquals("1", topic.getStringExtra("typeid"));

        // head images follow their ads: tagproduct-3 and supplierhuibi
        index.findViewById(R.id.img_more_recommend).performClick();
        // The head image and the more-recommend text link both lead to tag 3, just as the more-new
        // link leads to tag 6.
        assertEquals(3, next(index).getIntExtra("TagProduct", 0));
        index.findViewById(R.id.img_product_ad).performClick();
        assertOpens(index, ProductLookAdByHuibiActivity.class);

        index.findViewById(R.id.limit_head).performClick();
        assertOpens(index, LimitTimeProductAcitvity.class);
        index.findViewById(R.id.txtView_more_new).performClick();
        assertEquals(6, next(index).getIntExtra("TagProduct", 0));
        index.findViewById(R.id.txtView_more_recommend).performClick();
        assertEquals(3, next(index).getIntExtra("TagProduct", 0));
        index.findViewById(R.id.tv_more_product_ad).performClick();
        assertOpens(index, ProductLookAdByHuibiActivity.class);
    }

    @Test
    public void theHomeSearchBoxWantsAWordAndOpensTheSearch() {
        Activity index = home();
        EditText keyword = (EditText) index.findViewById(R.id.editKeyword);

        // A search with an empty box only shows a toast, and the null next intent proves that no
        // screen was started.
        index.findViewById(R.id.txt_search_index).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(index));

        keyword.setText("耳机");
        // The keyboard's search action takes the same path as the search button. The word goes out
        // in searchText, and the box is cleared afterwards.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = next(index);
        assertEquals(SearchProductActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("耳机", search.getStringExtra("searchText"));
        assertEquals("", keyword.getText().toString());
    }

    @Test
    public void aReloadWithFewerAdsShowsJustThese() {
        // The home screen is cast to IndexActivity, so the test can pass showResult an answer it
        // has built itself.
        IndexActivity index = (IndexActivity) home();
        // Fetches the home answer through RestUtil, then trims the ads in place. subList(1,
        // size).clear() removes entries 1 to size minus 1 from the backing list, so 3 ads become
        // 1.
        IndexResponse fewer = new RestUtil().post(new IndexRequest(), IndexResponse.class);
        fewer.getAdList().subList(1, fewer.getAdList().size()).clear();
        index.showResult(fewer);
        // Pending work runs before the pager's count is read.
        idle();
        // One page instead of the earlier three shows that the pager's adapter count follows the
        // new list and does not add to the old one.
        assertEquals(1, ((ViewPager) index.findViewById(R.id.ad_viewpager)).getAdapter().getCount());
    }
}
