/*
 * Opens the catalog product lists with the intents and extras the app builds: flash sale, tagged
 * tabs, the huibi hall, score products, topics and a shop. It checks row counts against the stub
 * server's catalog, paging through scrollToEnd, and category filtering through the SpinnerEx
 * popup. Tapping a row must start ProducDetailActivity for the expected product; assertDetail is
 * the shared check. The loading-row test shows that the row after the last product starts nothing.
 */
package com.hz.hzshop.Activity;

import static com.hz.hzshop.testing.CatalogScreens.pick;
import static com.hz.hzshop.testing.CatalogScreens.rows;
import static com.hz.hzshop.testing.CatalogScreens.scrollToEnd;
import static com.hz.hzshop.testing.CatalogScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ViewFlipper;

import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;
import com.hz.hzshop.widget.SpinnerEx;
import com.hz.hzshop.widget.SpinnerExPopup;
import com.hz.stubserver.ShopServer;
import com.telbevio.xpshop.entity_new.TopicInfo;
import com.telbevio.xpshop.mall.ProducDetailActivity;
import com.telbevio.xpshop.mall.SearchProductActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Product lists reached from the home tab and a product's shop. */
public class ProductListJobsTest extends AppTest {

    /**
     * Checks only the target class and the productNo extra; other extras are not compared.
     */
    private static void assertDetail(Intent intent, String productNo) {
        assertEquals(ProducDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(productNo, intent.getStringExtra("productNo"));
    }

    @Test
    public void theFlashSaleListCountsDownToTheEndOfTheRunningSale() {
        // The running sale shows its label and at least two rows.
        LimitTimeProductAcitvity limit = open(LimitTimeProductAcitvity.class, new Intent());
        ListView list = (ListView) limit.findViewById(R.id.lv_score_pro_list);
        assertTrue(rows(list) >= 2);
        assertEquals("秒杀中", text(limit, R.id.txt_limiting));

        // Moves the main looper two seconds forward so the countdown ticks; the remaining time
        // must read as a two-digit hour starting with 6 and minutes and seconds from 00 to 59, and
        // the assertion message shows the actual text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(limit, R.id.txt_limit_time), text(limit, R.id.txt_limit_time).matches("6\\d:[0-5]\\d:[0-5]\\d"));

        tapRow(list, 0);
        assertDetail(next(limit), "P3001");
    }

    @Test
    public void theFlashSaleListPagesToItsEnd() {
        // Schedules 20 more flash sales of one published product; together with the seeded ones
        // that makes 22, of which the first page shows 20.
        ShopServer.scheduleFlashSales(ShopServer.publish("P2002", "预售长裙", 1), 20);
        LimitTimeProductAcitvity limit = open(LimitTimeProductAcitvity.class, new Intent());
        ListView list = (ListView) limit.findViewById(R.id.lv_score_pro_list);
        assertEquals(20, rows(list));

        // The first scroll loads the remaining 2 rows; a second scroll adds nothing, so the end of
        // the list is detected and no rows repeat.
        scrollToEnd(list);
        assertEquals(22, rows(list));
        scrollToEnd(list);
        assertEquals(22, rows(list));
    }

    @Test
    public void aTaggedListSwitchesBetweenItsFourTabsAndFiltersByCategory() {
        // the home's "more recommended"
        TagProductAcitvity tags = open(TagProductAcitvity.class, new Intent().putExtra("TagProduct", 3));
        // With TagProduct 3, the screen opens on the recommended tab, with that title and an
        // activated button.
        ListView list = (ListView) tags.findViewById(R.id.lv_score_pro_list);
        assertEquals("推荐商品", text(tags, R.id.tv_title));
        assertTrue(tags.findViewById(R.id.but_recommend).isActivated());
        assertEquals(3, rows(list));

        // Each tab click reloads the list after an idle and retitles the screen; new,
        // special-price and hot give 4, 2 and 4 rows, and the hot button becomes activated.
        tags.findViewById(R.id.but_new).performClick();
        idle();
        assertEquals("新品列表", text(tags, R.id.tv_title));
        assertEquals(4, rows(list));
        tags.findViewById(R.id.but_tj).performClick();
        idle();
        assertEquals("特价列表", text(tags, R.id.tv_title));
        assertEquals(2, rows(list));
        tags.findViewById(R.id.but_hot).performClick();
        idle();
        assertEquals("热卖列表", text(tags, R.id.tv_title));
        assertTrue(tags.findViewById(R.id.but_hot).isActivated());
        assertEquals(4, rows(list));

        // Row 1 of the hot list is P1002.
        tapRow(list, 1);
        assertDetail(next(tags), "P1002");

        // 数码家电: its sub-categories' products
        pick((SpinnerEx) tags.findViewById(R.id.spinner_filter), (SpinnerExPopup) tags.findViewById(R.id.spinnerex_popup_types), 1);
        // Category entry 1 includes its sub-categories' products, leaving 2 rows.
        assertEquals(2, rows(list));
    }

    @Test
    public void theHuibiHallListsTheProductsThatPayForTheirAd() {
        ProductLookAdByHuibiActivity hall = open(ProductLookAdByHuibiActivity.class, new Intent());
        ListView list = (ListView) hall.findViewById(R.id.lv_adproduct);
        assertEquals(2, rows(list));

        tapRow(list, 1);
        assertDetail(next(hall), "P3003");
    }

    @Test
    public void huibiProductsAreFilteredByCategory() {
        ScoreProductAcitvity score = open(ScoreProductAcitvity.class, new Intent());
        ListView list = (ListView) score.findViewById(R.id.lv_score_pro_list);
        SpinnerEx filter = (SpinnerEx) score.findViewById(R.id.spinner_filter);
        SpinnerExPopup popup = (SpinnerExPopup) score.findViewById(R.id.spinnerex_popup_types);
        // Unfiltered, the list has 2 rows; entry 3 sets the spinner text to the food category and
        // leaves 1 row, while entry 0 brings back both.
        assertEquals(2, rows(list));

        pick(filter, popup, 3);
        assertEquals("食品茶饮", filter.getText().toString());
        assertEquals(1, rows(list));
        tapRow(list, 0);
        assertDetail(next(score), "P3001");

        pick(filter, popup, 0);
        assertEquals(2, rows(list));
    }

    @Test
    public void aTopicListsItsProductsAndWithoutATopicNothing() {
        // The topic is built locally with only a title, a value and an ad image URL, and passed as
        // the topic extra.
        TopicInfo topic = new TopicInfo();
        topic.setTitle("数码专场");
        topic.setValue(1);
        topic.setAdImgUrl("http://www.shop.example/img/topic1.png");
        TopicAcitvity topicScreen = open(TopicAcitvity.class, new Intent().putExtra("topic", topic));
        ListView list = (ListView) topicScreen.findViewById(R.id.lv_score_pro_list);
        assertEquals("数码专场", text(topicScreen, R.id.tv_title));
        // The topic gives 3 rows, and row 2 is P1003.
        assertEquals(3, rows(list));
        tapRow(list, 2);
        assertDetail(next(topicScreen), "P1003");

        // Without a topic extra, the list stays empty and the no-data view shows.
        TopicAcitvity none = open(TopicAcitvity.class, new Intent());
        assertEquals(0, rows((ListView) none.findViewById(R.id.lv_score_pro_list)));
        assertEquals(View.VISIBLE, none.findViewById(R.id.view_no_data).getVisibility());
    }

    @Test
    public void tappingTheLoadingRowAtAProductListsEndOpensNothing() {
        // All three screens use the same list id, so one loop covers them; each loads before its
        // list is read.
        Activity[] screens = { open(ScoreProductAcitvity.class, new Intent()),
                open(TagProductAcitvity.class, new Intent()), open(TopicAcitvity.class, new Intent()) };
        for (Activity screen : screens) {
            ListView list = (ListView) screen.findViewById(R.id.lv_score_pro_list);
            // Index rows(list) is one past the last product, the loading row, and tapping it must
            // start no activity.
            tapRow(list, rows(list));
            assertNull(next(screen));
        }
    }

    @Test
    public void aShopShowsItsHeaderAdsAndGridsAndSearchesItsOwnProducts() {
        // as the product detail's "go to the shop" builds it
        ShopIndexActivity shop = open(ShopIndexActivity.class,
                new Intent().setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("shopid", 2L));
        // shopid is a long extra, so 2L matters; the rating only has to be within 0.5 of 4.6.
        assertEquals("西湖茶庄", text(shop, R.id.txt_shopname));
        assertEquals(4.6f, ((RatingBar) shop.findViewById(R.id.shop_ratingBar)).getRating(), 0.5f);
        assertEquals(2, ((ViewFlipper) shop.findViewById(R.id.shop_flipper)).getChildCount());
        GridView hot = (GridView) shop.findViewById(R.id.shop_hot_gridView);
        assertEquals(2, hot.getAdapter().getCount());
        assertEquals(2, ((GridView) shop.findViewById(R.id.shop_new_gridView)).getAdapter().getCount());
        // This shop has no recommended products, so that grid is empty.
        assertEquals(0, ((GridView) shop.findViewById(R.id.shop_recommend_gridView)).getAdapter().getCount());

        tapRow(hot, 1);
        assertDetail(next(shop), "P3003");

        EditText keyword = (EditText) shop.findViewById(R.id.editKeyword);
        // A search action with an empty keyword only toasts and starts nothing.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(next(shop));
        keyword.setText("龙井");
        // With a keyword, the search screen gets both the text and the shop id, so the search
        // stays inside this shop.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = next(shop);
        assertEquals(SearchProductActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("龙井", search.getStringExtra("searchText"));
        assertEquals(2L, search.getLongExtra("shopid", -1));
    }

    @Test
    public void aShopWithoutANumberIsRefused() {
        // Without a shopid extra, the shop screen toasts an error and finishes.
        ShopIndexActivity shop = open(ShopIndexActivity.class, new Intent());
        assertEquals("商铺编号错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(shop.isFinishing());
    }
}
