/*
 * Robolectric tests that drive the product screen through its views while a stub shop server
 * answers. Each test opens ProducDetailActivity with an intent carrying a productNo extra, then
 * clicks views and checks their texts, toasts, dialogs and the intents the screen starts. Several
 * tests also check what the server then holds, by posting a request through RestUtil and reading
 * the response. Tests that call loginNewMember run as a member, and the others run logged out. The
 * static helpers open screens, find spec buttons and promotion tags, read the member's huibi and
 * scroll lists, and the tests share them.
 */
package com.telbevio.xpshop.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hz.hzshop.Activity.AppraiseActivity;
import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;
import com.hz.hzshop.widget.AlertDialogEx;
import com.hz.hzshop.widget.FlowRadioGroup;
import com.hz.stubserver.ShopServer;
import com.telbevio.xpshop.MemoryManager;
import com.telbevio.xpshop.SqliteHelper.OperaterBrowseProduct;
import com.telbevio.xpshop.entity_new.FavoriteProduct;
import com.telbevio.xpshop.entity_new.ShoppingCar;
import com.telbevio.xpshop.entity_new.ShoppingCartProduct;
import com.telbevio.xpshop.entity_new.request.FavoriteProductRequest;
import com.telbevio.xpshop.entity_new.request.MyCartProductsRequest;
import com.telbevio.xpshop.entity_new.request.UserCenterRequest;
import com.telbevio.xpshop.entity_new.response.FavoriteProductResponse;
import com.telbevio.xpshop.entity_new.response.MyCartProductsResponse;
import com.telbevio.xpshop.entity_new.response.UserCenterResponse;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;
import com.telbevio.xpshop.widget.ProductStyleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

/** A product's screen, its cart and snap-buy, favorite, reviews, ad huibi, and the description page. */
public class ProductJobsTest extends AppTest {

    /** The product's screen as a product list opens it, once the server has answered. */
    static ProducDetailActivity open(String productNo) {
        // The empty ProductName extra sits alongside productNo, so the screen gets both extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProducDetailActivity.class);
        intent.putExtra("productNo", productNo);
        intent.putExtra("ProductName", "");
        // setup() takes the activity through create, start and resume before the server's answer
        // is processed.
        ProducDetailActivity detail = Robolectric.buildActivity(ProducDetailActivity.class, intent).setup().get();
        // Called after setup so that callers receive the screen already filled from the server's
        // answer.
        idle();
        return detail;
    }

    /**
     * Moves the paused main looper's clock forward by the given seconds and runs every task that
     * falls due in that span. The tests use it to push the sale and ad countdowns forward without
     * real waiting.
     */
    static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The button of a spec value in the product's spec chooser. */
    static RadioButton spec(Activity detail, String value) {
        // The chooser holds one child per spec row. The FlowRadioGroup of each row is that row's
        // child at index 1, and it holds the value buttons.
        ProductStyleView chooser = (ProductStyleView) detail.findViewById(R.id.pStyleView);
        for (int row = 0; row < chooser.getChildCount(); row++) {
            FlowRadioGroup group = (FlowRadioGroup) ((ViewGroup) chooser.getChildAt(row)).getChildAt(1);
            for (int i = 0; i < group.getChildCount(); i++) {
                // The first button in any row whose text equals the value is returned. Two rows
                // with the same value would therefore resolve to the earlier row.
                if (((RadioButton) group.getChildAt(i)).getText().toString().equals(value)) {
                    return (RadioButton) group.getChildAt(i);
                }
            }
        }
        // Fails the test with the missing value in the message, rather than returning null and
        // failing later with a less clear error.
        throw new AssertionError("no spec " + value);
    }

    /**
     * Index 0 is the promotion kind and index 1 its description, as
     * huibiPricesPromotionsAndTheFlashSaleCountdown reads them.
     */
    static String tag(Activity detail, int index) {
        return ((TextView) ((FlowRadioGroup) detail.findViewById(R.id.pmt_info_tag)).getChildAt(index)).getText().toString();
    }

    /**
     * Asks the server directly for the logged-in member's user center, using the credentials
     * LoginManage holds. The result is independent of anything shown on screen, so it only makes
     * sense after a login.
     */
    static double huibi() {
        return new RestUtil().post(new UserCenterRequest(LoginManage.getName(), LoginManage.getPassword()),
                UserCenterResponse.class).getUserCenter().getHuiCoin();
    }

    @Test
    public void viewAProductShowsItsDetailsSpecsAndDescriptionAndRecordsTheBrowse() {
        // Logging in first matters for the last check, since a logged-out view records no browse
        // (see anUnknownOrMissingProductClosesAndNothingIsRecordedWhenLoggedOut).
        loginNewMember();
        ProducDetailActivity detail = open("P1001");

        assertEquals("惠米手机 Note", text(detail, R.id.tv_pro_title));
        assertEquals("5.5英寸大屏 双卡双待", text(detail, R.id.tv_title));
        assertEquals("￥999.00", text(detail, R.id.tv_pro_price));
        assertEquals("￥1299.00", text(detail, R.id.tv_pro_price1));
        assertEquals("现在有货", text(detail, R.id.tv_pro_state));
        assertEquals("包邮", text(detail, R.id.tv_pro_shippType));
        assertEquals("4.5", text(detail, R.id.pro_pinfen));
        // The gallery adapter holds 2 images, one for each picture the server gives for P1001.
        assertEquals(2, detail.galleryAdapter.getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_topshop).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.pmt_show_info).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.line_product_ad).getVisibility());

        // the spec chooser shows the SKUs; choosing one shows its price
        assertTrue(spec(detail, "黑色").isChecked());
        // Choosing the other colour keeps the 32G value checked, and the price switches to that
        // colour's SKU: 999.00 becomes 1099.00.
        spec(detail, "白色").performClick();
        assertTrue(spec(detail, "32G").isChecked());
        assertEquals("￥1099.00", text(detail, R.id.tv_pro_price));

        // the description's image comes from the image host
        assertTrue(text(detail, R.id.txtView_productDesc).contains("八核处理器"));
        // The description's bitmap is found in MemoryManager under the screen's MEMORY_ID, which
        // shows the image was fetched and cached for this screen.
        assertNotNull(MemoryManager.getBitmap(detail.MEMORY_ID, "http://www.shop.example/img/p1001-d.png"));

        // The browse record read back from the local store holds only the product just opened.
        assertEquals("P1001", new OperaterBrowseProduct(detail).getBrowseProducts());
    }

    @Test
    public void huibiPricesPromotionsAndTheFlashSaleCountdown() {
        // P1003 is priced in cash plus huibi, so both parts appear in one price text. With no
        // rating, a placeholder replaces the score.
        ProducDetailActivity scoreProduct = open("P1003");
        assertEquals("￥199.00 + 50.00惠币", text(scoreProduct, R.id.tv_pro_price));
        assertEquals("暂无评分", text(scoreProduct, R.id.pro_pinfen));

        // a running snap-buy: its price, tag and description, the buy button, and the time left, counting down
        ProducDetailActivity snap = open("P3001");
        assertEquals(View.VISIBLE, snap.findViewById(R.id.pmt_price_view).getVisibility());
        assertEquals("￥58.00 + 10.00惠币", text(snap, R.id.tv_pmt_price));
        assertEquals("立即抢购", text(snap, R.id.btn_buy));
        // The snap-buy price of 58.00 is under 99.00, so the shipping is charged.
        assertEquals("快递 10.0元", text(snap, R.id.tv_pro_shippType)); // under 99.00 the shipping is paid
        assertEquals("抢购", tag(snap, 0));
        assertEquals("坚果礼盒限时抢购，每人限购2件", tag(snap, 1));
        // One second is waited so that the countdown has ticked at least once. The regex accepts
        // 69 or 70 hours because the first tick may already fall below 70:00:00.
        wait(1);
        String left = text(snap, R.id.tv_pmt_limittime);
        assertTrue(left, left.matches("\\(离结束：(69|70):\\d\\d:\\d\\d\\)"));
        // Two more seconds must change the text, which shows the countdown keeps running rather
        // than being drawn once.
        wait(2);
        assertFalse(left.equals(text(snap, R.id.tv_pmt_limittime)));

        // a special price keeps the cart button and has no countdown
        ProducDetailActivity special = open("P3002");
        assertEquals("加入购物车", text(special, R.id.btn_buy));
        assertEquals("特价", tag(special, 0));
        // A special price has no end time to count down to, so the countdown view stays empty.
        assertEquals("", text(special, R.id.tv_pmt_limittime));
    }

    @Test
    public void aFlashSaleCountdownAtItsEndRedrawsTheProductWithItsShipping() {
        ProducDetailActivity snap = open("P3001");
        assertEquals("快递 10.0元", text(snap, R.id.tv_pro_shippType));
        // 72 hours runs past the snap-buy's end. The shipping text after that redraw still shows
        // the paid shipping.
        wait(72 * 3600); // the snap-buy ends in 70 hours
        assertEquals("快递 10.0元", text(snap, R.id.tv_pro_shippType));
    }

    @Test
    public void anUnknownOrMissingProductClosesAndNothingIsRecordedWhenLoggedOut() {
        // P9999 is unknown to the server, so the screen shows the failure toast and finishes
        // itself.
        ProducDetailActivity unknown = open("P9999");
        assertEquals("获取商品信息失败", ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());

        // A null productNo reaches the screen as a missing product number, and the screen closes
        // again.
        ProducDetailActivity missing = open((String) null);
        assertTrue(missing.isFinishing());

        ProducDetailActivity seen = open("P1002");
        assertFalse(seen.isFinishing());
        // P1002 was opened logged out, so the browse store stays empty.
        assertEquals("", new OperaterBrowseProduct(seen).getBrowseProducts());
    }

    @Test
    public void anotherProductSentToTheOpenScreenReloadsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProducDetailActivity.class);
        // The controller is kept rather than only its activity, so that a second intent can be
        // delivered to the same open screen.
        ActivityController<ProducDetailActivity> screen = Robolectric.buildActivity(ProducDetailActivity.class,
                intent.putExtra("productNo", "P1001")).setup();
        idle();
        // new Intent(intent) copies the first intent's extras. The second putExtra then replaces
        // productNo, and the title shows the P3002 product.
        screen.newIntent(new Intent(intent).putExtra("productNo", "P3002"));
        idle();
        assertEquals("明前西湖龙井", text(screen.get(), R.id.tv_pro_title));
    }

    @Test
    public void anotherProductSentToTheOpenScreenIsTheOneBought() {
        loginNewMember();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProducDetailActivity.class);
        ActivityController<ProducDetailActivity> screen = Robolectric.buildActivity(ProducDetailActivity.class,
                intent.putExtra("productNo", "P1001")).setup();
        idle();
        // A spec is chosen on P1001 before P1002 is sent in. Buying afterwards must add goods 311
        // of P1002, not goods 302 of the white P1001, so the earlier choice must not carry over.
        spec(screen.get(), "白色").performClick();
        screen.newIntent(new Intent(intent).putExtra("productNo", "P1002"));
        idle();
        click(screen.get(), R.id.btn_buy);
        assertEquals("购买成功", dialogMessage());
        assertEquals(311, new RestUtil().post(new MyCartProductsRequest(LoginManage.getName()),
                MyCartProductsResponse.class).getCartProducts().get(0).getGoodsID());
    }

    @Test
    public void addToCartAndGoToTheCart() {
        loginNewMember();
        ProducDetailActivity detail = open("P1001");
        spec(detail, "白色").performClick();
        // The count starts at 1, so one press of "+" makes it 2, and 2 is the quantity the server
        // then holds.
        click(detail, R.id.img_pro_add);
        assertEquals("2", text(detail, R.id.tv_count));
        click(detail, R.id.btn_buy);

        assertEquals("购买成功", dialogMessage());
        // The confirm button is found by its AlertDialogEx.BUTTON_CONFIRM tag inside the dialog's
        // button row. Confirming opens the cart and closes the product screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.li_dialog_buttons)
                .findViewWithTag(AlertDialogEx.BUTTON_CONFIRM).performClick();
        assertEquals(CarActivity.class.getName(), next(detail).getComponent().getClassName());
        assertTrue(detail.isFinishing());

        ShoppingCartProduct line = new RestUtil().post(new MyCartProductsRequest(LoginManage.getName()),
                MyCartProductsResponse.class).getCartProducts().get(0);
        // The white P1001 SKU is goods 302.
        assertEquals(302, line.getGoodsID());
        assertEquals(2, line.getQuantity());
    }

    @Test
    public void quantityLimitsStockAndLoginChecksBeforeTheCart() {
        // logged out: buying asks for a login first
        ProducDetailActivity detail = open("P3003");
        // Logged out, buying starts LoginActivity for a result instead of adding to the cart.
        click(detail, R.id.btn_buy);
        ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // the minimum quantity is where the count starts and stays
        assertEquals("2", text(detail, R.id.tv_count));
        click(detail, R.id.img_pro_reduce);
        assertEquals("本商品最少购买的数量为： 2", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(detail, R.id.tv_count));

        // "+" stops at the spec's stock
        loginNewMember();
        detail = open("P1001");
        spec(detail, "白色").performClick();
        // From a count of 1, four presses reach the white SKU's stock of 5. The fifth press shows
        // the limit toast and leaves the count at 5.
        for (int i = 0; i < 5; i++) {
            click(detail, R.id.img_pro_add);
        }
        assertEquals("本商品最大购买数量为： 5", ShadowToast.getTextOfLatestToast());
        assertEquals("5", text(detail, R.id.tv_count));

        // a spec sold out: more than it holds
        ProducDetailActivity shirt = open("P2001");
        spec(shirt, "L").performClick();
        // The L size has no stock, so its state reads out of stock, and buying one fails on the
        // screen's own check with a dialog.
        assertEquals("缺货", text(shirt, R.id.tv_pro_state));
        click(shirt, R.id.btn_buy);
        assertEquals("购买数量超出商品库存数！", dialogMessage());

        // what the server refuses is told: the cart would hold more than the stock
        click(detail, R.id.btn_buy);
        assertEquals("购买成功", dialogMessage());
        click(detail, R.id.btn_buy);
        assertEquals("商品库存不足", ShadowToast.getTextOfLatestToast());

        // a snap-buy's "+" stops at its limit per member
        ProducDetailActivity snap = open("P3001");
        // The snap-buy allows 2 per member. The first press goes from 1 to 2, and the second shows
        // the limit toast.
        click(snap, R.id.img_pro_add);
        click(snap, R.id.img_pro_add);
        assertEquals("本商品最大购买数量为： 2", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(snap, R.id.tv_count));
    }

    @Test
    public void snapBuyGoesOnToConfirmTheOrderWithItsCartRow() {
        loginNewMember();
        ProducDetailActivity snap = open("P3001");
        // A snap-buy skips the cart: buying starts ConfirmOrderActivity directly.
        click(snap, R.id.btn_buy);

        Intent confirm = next(snap);
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // The order rows travel in a ShoppingCar extra keyed "prodects". The single row carries
        // the goods, the promotion rule 11, a quantity of 1 and the snap price of 58.0.
        ShoppingCartProduct row = ((ShoppingCar) confirm.getSerializableExtra("prodects")).getProductItems().get(0);
        assertEquals(501, row.getGoodsID());
        assertEquals(11, row.getRuleid());
        assertEquals(1, row.getQuantity());
        assertEquals(58.0, row.getPmtprice(), 0.001);
        // The order screen is built from the very intent the product screen started, and it must
        // stay open with that data.
        ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, confirm).setup().get();
        idle();
        assertFalse(order.isFinishing());
    }

    @Test
    public void aSnapBuyPastTheMembersLimitIsRefused() {
        loginNewMember();
        OrderSteps.addAddress(LoginManage.getName(), "张三");
        // Having already bought the member's snap-buy limit, the next buy is refused with a toast,
        // and no order screen is started.
        OrderSteps.placeOrder(501, 1, 2); // the limit of the snap-buy, bought

        ProducDetailActivity snap = open("P3001");
        click(snap, R.id.btn_buy);
        assertEquals("您已达到本次活动数量！", ShadowToast.getTextOfLatestToast());
        assertNull(next(snap));
    }

    @Test
    public void favoriteTheProductAfterLoggingIn() {
        ProducDetailActivity detail = open("P2002");
        // Logged out, the favorite button opens the login screen.
        click(detail, R.id.txt_favorite_p);
        assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());

        loginNewMember();
        click(detail, R.id.txt_favorite_p);
        assertEquals("收藏商品成功！", ShadowToast.getTextOfLatestToast());
        // The member's favorites are read back from the server, and the first one is the product
        // just saved.
        FavoriteProduct favorite = new RestUtil().post(new FavoriteProductRequest(LoginManage.getId(), 1, 20),
                FavoriteProductResponse.class).getProductList().get(0);
        assertEquals("P2002", favorite.getProductNo());
    }

    /**
     * Taps the reviews entry and builds AppraiseActivity from the intent the product screen
     * started. When no intent was started, next returns null, which is why the empty-reviews case
     * calls next directly instead of this helper.
     */
    static AppraiseActivity reviews(ProducDetailActivity detail) {
        click(detail, R.id.evaluate);
        AppraiseActivity appraise = Robolectric.buildActivity(AppraiseActivity.class, next(detail)).setup().get();
        idle();
        return appraise;
    }

    static String reviewText(ListView list, int position) {
        // Builds the row view straight from the adapter with no recycled view, so no layout pass
        // is needed to read a row.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txt_review_content)).getText().toString();
    }

    @Test
    public void readTheProductsReviews() {
        AppraiseActivity appraise = reviews(open("P1001"));

        // The review screen repeats the product's title and shows the review count and the average
        // rating of 4.5.
        assertEquals("惠米手机 Note", text(appraise, R.id.evaluate));
        assertEquals("共2人评价", text(appraise, R.id.overall));
        assertEquals(4.5f, ((RatingBar) appraise.findViewById(R.id.ratingBar)).getRating(), 0.01);
        ListView list = (ListView) appraise.findViewById(R.id.list_viewapp);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // The reviewer's phone number arrives already masked.
        assertEquals("138****0001", ((TextView) first.findViewById(R.id.txt_review_user)).getText().toString());
        assertEquals("手机很流畅，物流也快。", reviewText(list, 0));
    }

    /** The user scrolls the list to its end and lets go. */
    static void scrollToEnd(ListView list) throws Exception {
        // Selection alone does not lay out the list, so the list is measured and laid out at 480
        // by 800 to give it real child positions.
        list.setSelection(list.getAdapter().getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // reportScrollStateChange is not public, so it is reached by reflection. It notifies the
        // OnScrollListener only when the state differs from the last one, so FLING is reported
        // first so that the following IDLE reaches the listener, as a real fling ending would.
        Method report = AbsListView.class.getDeclaredMethod("reportScrollStateChange", int.class);
        report.setAccessible(true);
        report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Runs the page request the listener started, so the caller sees the new rows.
        idle();
    }

    @Test
    public void reviewsArePagedAsTheListIsScrolledToItsEnd() throws Exception {
        ProducDetailActivity detail = open("P2002");
        click(detail, R.id.evaluate);
        // P2002 has no reviews, so tapping the entry starts no review screen.
        assertNull(next(detail)); // no reviews, no review screen

        // 21 reviews make one full page of 20 plus a second page of 1.
        for (int i = 1; i <= 21; i++) {
            ShopServer.review("P2002", "会员" + i, 4, "第" + i + "条评价");
        }
        AppraiseActivity appraise = reviews(open("P2002"));
        ListView list = (ListView) appraise.findViewById(R.id.list_viewapp);
        assertEquals("共21人评价", text(appraise, R.id.overall));
        assertEquals(20, list.getAdapter().getCount());

        scrollToEnd(list);
        assertEquals(21, list.getAdapter().getCount());
        assertEquals("第21条评价", reviewText(list, 20));
        // After the second page the list holds all 21 reviews. A further scroll asks for nothing
        // more and the count stays at 21.
        scrollToEnd(list); // the last page was read: nothing more is asked
        assertEquals(21, list.getAdapter().getCount());
    }

    @Test
    public void claimTheAdsHuibiOnceAfterItsCountdown() {
        loginNewMember();
        double before = huibi();
        // P1002 carries an ad worth 2 huibi with a five-second countdown. The claim button stays
        // disabled until the countdown ends.
        ProducDetailActivity first = open("P1002");
        Button claim = (Button) first.findViewById(R.id.but_product_ad);
        assertEquals(View.VISIBLE, first.findViewById(R.id.line_product_ad).getVisibility());
        assertEquals("2", text(first, R.id.txt_product_adhuibi));
        assertEquals("05", text(first, R.id.txt_product_adtime));
        assertFalse(claim.isEnabled());
        // A second screen for the same product is opened now, so its countdown also ends and its
        // button is enabled when it is later clicked.
        ProducDetailActivity second = open("P1002");

        wait(5);
        assertEquals("00", text(first, R.id.txt_product_adtime));
        assertTrue(claim.isEnabled());
        click(first, R.id.but_product_ad);
        assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("已领取", claim.getText().toString());
        assertFalse(claim.isEnabled());
        // The balance is read from the server before and after the claim, so the +2 check does not
        // depend on what the screen shows.
        assertEquals(before + 2, huibi(), 0.001);

        // a second claim, from a screen opened before, is refused; opened again, the ad shows it claimed
        click(second, R.id.but_product_ad);
        assertEquals("领取失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 2, huibi(), 0.001);
        Button again = (Button) open("P1002").findViewById(R.id.but_product_ad);
        assertEquals("已领取", again.getText().toString());
        assertFalse(again.isEnabled());
    }

    @Test
    public void claimingLoggedOutAsksForALogin() {
        ProducDetailActivity detail = open("P3003");
        // Ten seconds is more than the ad's countdown, so the button is enabled. Claiming while
        // logged out starts LoginActivity.
        wait(10);
        click(detail, R.id.but_product_ad);
        assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
    }

    @Test
    public void theDescriptionPageShowsAndGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDescriptionActivity.class);
        // Built with no extras. The back button alone must finish the page.
        ProductDescriptionActivity page = Robolectric.buildActivity(ProductDescriptionActivity.class, intent).setup().get();
        assertNotNull(page.findViewById(R.id.but_barck));
        click(page, R.id.but_barck);
        assertTrue(page.isFinishing());
    }
}
