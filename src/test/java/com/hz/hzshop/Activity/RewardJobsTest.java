/*
 * Robolectric tests of the reward screens: sign-in, recommendation, commission, wealth bags, the
 * lottery web page and lucky-day free orders. Each test logs a member in through
 * RecommendingMembers helpers. It then reaches the screen either by its real entry point (a home
 * grid position or a My center view id) or by a bare intent, and checks the view text against the
 * server's account read back through RestUtil. fromHomeGrid and fromMyCenter return the started
 * intent, and start asserts that the intent names the expected class before opening it. ShopServer
 * moves a member's days forward, sets the wealth bag price and reports lucky days; the price test
 * restores the old price in a finally block, so later tests see it unchanged.
 */
package com.hz.hzshop.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hz.hzshop.MyWalletActivity;
import com.hz.hzshop.R;
import com.hz.hzshop.testing.RecommendingMembers;
import com.hz.hzshop.widget.AlertDialogEx;
import com.hz.stubserver.ShopServer;
import com.telbevio.xpshop.MainActivity;
import com.telbevio.xpshop.entity_new.AccountInfo;
import com.telbevio.xpshop.entity_new.LuckDayFreeInfo;
import com.telbevio.xpshop.entity_new.TransactionRecordList;
import com.telbevio.xpshop.entity_new.request.BuyWealthBagRequest;
import com.telbevio.xpshop.entity_new.request.TransactionRecordRequest;
import com.telbevio.xpshop.entity_new.request.UserCenterRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.entity_new.response.TransactionRecordResponse;
import com.telbevio.xpshop.entity_new.response.UserCenterResponse;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Daily sign-in, recommending the app, commission, wealth bags, the huibi
 * lottery page and the lucky-day free orders.
 */
public class RewardJobsTest extends RecommendingMembers {

    /**
     * The draw page the lottery must end on; it also appears URL-encoded as the ReturnUrl of the
     * login link.
     */
    private static final String LOTTERY = "http://m.mall.example/vshop_DrawDetail.aspx";

    /**
     * Builds a new MainActivity on each call, so each grid tap starts from a freshly set-up home
     * tab.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The home tab's grid entry tapped; answers the intent it started. */
    private static Intent fromHomeGrid(int position) {
        MainActivity main = main();
        // Lets posted work run before the current tab's activity is read.
        idle();
        Activity index = main.getLocalActivityManager().getCurrentActivity();
        ((GridView) index.findViewById(R.id.first_gridView)).performItemClick(null, position, position);
        return shadowOf(index).getNextStartedActivity();
    }

    /** The my-center tab's entry clicked; answers the intent it started. */
    private static Intent fromMyCenter(int entry) {
        Activity myCenter = tab(R.id.btnModule5);
        myCenter.findViewById(entry).performClick();
        return next(myCenter);
    }

    /**
     * Fails at once when an entry point opens a different screen, instead of opening the expected
     * class from an intent meant for another one.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Posts the user name with the MD5 of the shared PASSWORD, so it only reads accounts of
     * members created with that password.
     */
    private static AccountInfo account(String userName) {
        return new RestUtil().post(new UserCenterRequest(userName, MD5Util.MD5(PASSWORD)), UserCenterResponse.class)
                .getUserCenter();
    }

    /**
     * Looks for the cancel-tagged button inside the latest dialog's button row and clicks it,
     * which closes the dialog the way a user would.
     */
    private static void closeLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.li_dialog_buttons)
                .findViewWithTag(AlertDialogEx.BUTTON_CANCEL).performClick();
    }

    /**
     * Keeps the first three and the eighth-onward characters and masks the four in between, for
     * example "12345678901" becomes "123****8901". The text needs at least seven characters, or
     * substring throws.
     */
    private static String masked(String text) {
        return text.substring(0, 3) + "****" + text.substring(7);
    }

    // ------------------------------------------------------------------ daily sign-in

    @Test
    public void signingInFromTheHomeGridRewardsTodayOnceAndTurnsTheButtonOff() {
        // A new member starts with 50 huibi, and signing in once adds 1, so 51 is expected on
        // screen and on the server.
        String mobile = loginNewMember();
        MemberSignActivity sign = start(MemberSignActivity.class, fromHomeGrid(0));
        View button = sign.findViewById(R.id.but_sign_view);
        assertEquals("50.0", text(sign, R.id.txt_signnum));
        assertEquals("+1惠币", text(sign, R.id.txt_sign_desc));
        assertTrue(button.isEnabled());

        button.performClick();
        idle();
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("51.0", text(sign, R.id.txt_signnum));
        assertEquals("已签到 ", text(sign, R.id.but_sign));
        assertEquals("明日+2惠币", text(sign, R.id.txt_sign_desc));
        assertEquals("1", text(sign, R.id.txt_continuous));
        assertFalse(button.isEnabled());
        assertEquals(51.0, account(mobile).getHuiCoin(), 0.001);

        // A fresh screen on the same day must still show the button off, so the signed state comes
        // from the server and not from the first instance.
        MemberSignActivity again = start(MemberSignActivity.class, intent(MemberSignActivity.class));
        assertFalse(again.findViewById(R.id.but_sign_view).isEnabled());
        assertEquals("明日+2惠币", text(again, R.id.txt_sign_desc));
        assertEquals("1", text(again, R.id.txt_continuous));
    }

    @Test
    public void signingInOnDaysInARowGrowsTheRunAndTheReward() {
        String mobile = loginNewMember();
        MemberSignActivity first = start(MemberSignActivity.class, intent(MemberSignActivity.class));
        first.findViewById(R.id.but_sign_view).performClick();
        idle();
        // Moves this member's server day forward by one, so a second sign-in is allowed and counts
        // as the next day of the run.
        ShopServer.passDays(mobile, 1);

        MemberSignActivity next = start(MemberSignActivity.class, intent(MemberSignActivity.class));
        assertTrue(next.findViewById(R.id.but_sign_view).isEnabled());
        assertEquals("+2惠币", text(next, R.id.txt_sign_desc));
        next.findViewById(R.id.but_sign_view).performClick();
        idle();
        // the calendar and the run count this month's days only
        boolean firstOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1;
        // On the first of the month the run restarts, so the count is 1 on that day and 2 on any
        // other day.
        assertEquals(firstOfMonth ? "1" : "2", text(next, R.id.txt_continuous));
        assertEquals("明日+3惠币", text(next, R.id.txt_sign_desc));
        // 50 to start, plus 1 on the first day and 2 on the second, gives 53.
        assertEquals(53.0, account(mobile).getHuiCoin(), 0.001);
    }

    // ------------------------------------------------------------------ recommend the app

    @Test
    public void recommendingSharesTheConfiguredTextAndShowsTheMembersQrImage() throws Exception {
        loginNewMember();
        RecommendActivity screen = start(RecommendActivity.class, fromMyCenter(R.id.my_wx));
        assertEquals("我在惠购商城购物又省钱，注册就送惠币，快来加入吧！", screen.recommend);
        // The QR bitmap arrives asynchronously. The loop polls at most 100 times, 50 ms apart
        // (about five seconds), idling the looper each time until rqbm is set.
        for (int wait = 0; wait < 100 && screen.rqbm == null; wait++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(screen.rqbm);
        assertTrue(((ImageView) screen.findViewById(R.id.imgview_qr)).getDrawable() instanceof BitmapDrawable);

        screen.findViewById(R.id.btn_recommend).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        GridView targets = (GridView) share.getContentView().findViewById(R.id.gridview_share);
        // Five share targets; position 0 is QQ, as the failure message below shows.
        assertEquals(5, targets.getAdapter().getCount());
        targets.performItemClick(null, 0, 0);
        idle();
        assertFalse(share.isShowing());
        assertEquals("分享失败！未安装手机QQ[-6]", dialogMessage());
    }

    // ------------------------------------------------------------------ commission

    @Test
    public void commissionShowsTheTotalsTheRecommendedMembersAndTheCommissionRows() {
        // Index 0 is the logged-in recommender and index 1 is the member shown on the commission
        // rows; index 2 is later matched against a lucky-day order number.
        String[] members = loginRecommenderOfPayingMember();
        MemberCommissionActivity screen = start(MemberCommissionActivity.class, fromMyCenter(R.id.my_mes));
        assertEquals("1", text(screen, R.id.tv_member));
        assertEquals("50.00惠币", text(screen, R.id.monthHuibi));
        assertEquals("50.00惠币", text(screen, R.id.totalHuiBi));
        assertEquals("20.00现金", text(screen, R.id.txt_balance1));
        assertEquals("20.00现金", text(screen, R.id.txt_brokerage1));

        ListView list = (ListView) screen.findViewById(R.id.lv_recommends1);
        // Footer views are subtracted so that only data rows are counted.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        View member = list.getAdapter().getView(0, null, list);
        assertEquals("会员：" + masked(members[1]), rowText(member, R.id.text_content));
        assertEquals("返佣：50.0惠币", rowText(member, R.id.cash));

        // The second tab refills the same ListView with commission rows, so the adapter is read
        // again rather than cached.
        screen.findViewById(R.id.but_member_menu2).performClick();
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        View commission = list.getAdapter().getView(0, null, list);
        assertEquals("会员：" + masked(members[1]), rowText(commission, R.id.text_content));
        assertEquals("返佣：20.0现金 50.0惠币", rowText(commission, R.id.cash));
        assertEquals(View.GONE, screen.findViewById(R.id.view_no_data).getVisibility());
    }

    @Test
    public void commissionTabsOfAMemberWhoRecommendedNobodyShowNoData() {
        loginNewMember();
        MemberCommissionActivity screen = start(MemberCommissionActivity.class, intent(MemberCommissionActivity.class));
        assertEquals("0", text(screen, R.id.tv_member));
        // With nobody recommended, both tabs show the no-data view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_no_data).getVisibility());
        screen.findViewById(R.id.but_member_menu2).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_no_data).getVisibility());
    }

    // ------------------------------------------------------------------ wealth bags

    @Test
    public void wealthBagsFromMyWalletShowCountsEarningsByPagesTheRulesAndOpenTheBuyScreen() {
        String mobile = loginRecommenderOfPayingMember()[0];
        setPayPassword(mobile, PAY_PASSWORD);
        // One bag is bought directly through REST before any screen opens. Passing 21 days then
        // gives that bag 21 days of earnings at 1.00 a day.
        new RestUtil().post(new BuyWealthBagRequest(LoginManage.getId(), 1, MD5Util.MD5(PAY_PASSWORD)), BaseResponse.class);
        ShopServer.passDays(mobile, 21);

        MyWalletActivity wallet = start(MyWalletActivity.class, fromMyCenter(R.id.my_cupon));
        wallet.findViewById(R.id.liner_wealth_bag).performClick();
        assertEquals("41.00", text(wallet, R.id.txt_wallet_money_balance)); // commission 20 + 21 days' earnings
        WealthBagActivity bags = start(WealthBagActivity.class, shadowOf(wallet).getNextStartedActivity());
        assertEquals("1", text(bags, R.id.tv_number_total));
        assertEquals("1", text(bags, R.id.tv_number));
        assertEquals("0", text(bags, R.id.tv_number_invalid));
        // 21 days at 1.00 gives a total of 21.00, and today's earning is 1.00.
        assertEquals("21.00", text(bags, R.id.tv_total_wealthbag));
        assertEquals("1.00", text(bags, R.id.tv_now_wealthbag));

        ListView list = (ListView) bags.findViewById(R.id.lv_wealthbag);
        // The first page holds 20 rows, one per day of earnings, out of the 21.
        assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("1.00", rowText(list.getAdapter().getView(0, null, list), R.id.tv_earnings));
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Reporting the whole list as visible, then going idle, makes the list behave as if
        // scrolled to its end, which loads the 21st row.
        scroll.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
        assertEquals(21, list.getAdapter().getCount() - list.getFooterViewsCount());

        bags.findViewById(R.id.tv_desc).performClick();
        PopupWindow rules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The rules popup's content view is read as a single TextView.
        assertTrue(((TextView) rules.getContentView()).getText().toString().contains("每100惠币可购买一个财富包"));

        bags.findViewById(R.id.tv_buy_wealthbag).performClick();
        Intent buy = shadowOf(bags).getNextStartedActivity();
        assertEquals(BuyWealthBagActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(100.0, buy.getDoubleExtra("wealthBagPrice", 0), 0.001);
        // The recommender holds 105 huibi before this purchase, and the bag bought above cost 100,
        // so 5 remains.
        assertEquals(5.0, buy.getDoubleExtra("huibiBalance", 0), 0.001);
    }

    @Test
    public void buyingWealthBagsTakesTheHuibiWritesARecordAndTheBagsScreenCountsThem() {
        String mobile = loginRecommenderOfPayingMember()[0];
        setPayPassword(mobile, PAY_PASSWORD);
        WealthBagActivity bags = start(WealthBagActivity.class, intent(WealthBagActivity.class));
        bags.findViewById(R.id.tv_buy_wealthbag).performClick();
        Intent intent = shadowOf(bags).getNextStartedActivity();
        BuyWealthBagActivity buy = start(BuyWealthBagActivity.class, intent);
        assertEquals("100.00", text(buy, R.id.tv_price));
        // Before a count is chosen the balance shows all 105; one added bag leaves 105 − 100 =
        // 5.00.
        assertEquals("105.00", text(buy, R.id.tv_huibi_balance));

        buy.findViewById(R.id.tv_add).performClick();
        assertEquals("1", text(buy, R.id.tv_number));
        assertEquals("5.00", text(buy, R.id.tv_huibi_balance));
        ((EditText) buy.findViewById(R.id.edit_paypwd)).setText(PAY_PASSWORD);
        buy.findViewById(R.id.but_buy).performClick();
        idle();
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertTrue(buy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        assertEquals(5.0, account(mobile).getHuiCoin(), 0.001);
        // The first row of page 1 for this member is taken to be this purchase, and it must show
        // the 100 huibi spent.
        TransactionRecordList record = new RestUtil().post(new TransactionRecordRequest(LoginManage.getId(), 1, 20,
                null, null, 29, -1), TransactionRecordResponse.class).getArrayList().get(0);
        assertEquals(100.0, record.getAmountSpended(), 0.001);

        // The bags screen's result is delivered by hand, since the buy screen is not really on a
        // back stack; after idling, the bags screen shows the new count.
        shadowOf(bags).receiveResult(intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("1", text(bags, R.id.tv_number_total));
    }

    @Test
    public void buyingChecksTheCountWithinTheBalanceThenThePayPassword() {
        String mobile = loginRecommenderOfPayingMember()[0];
        setPayPassword(mobile, PAY_PASSWORD);
        // Price and balance are passed as extras, which is how the bags screen starts this screen.
        BuyWealthBagActivity buy = start(BuyWealthBagActivity.class, intent(BuyWealthBagActivity.class)
                .putExtra("wealthBagPrice", 100.0).putExtra("huibiBalance", 105.0));
        View add = buy.findViewById(R.id.tv_add), less = buy.findViewById(R.id.tv_del), ok = buy.findViewById(R.id.but_buy);

        // Removing at zero keeps the count at zero, and buying with zero bags is refused before
        // any password check.
        less.performClick();
        assertEquals("0", text(buy, R.id.tv_number));
        ok.performClick();
        assertEquals("请选择购买数量", ShadowToast.getTextOfLatestToast());
        // Two taps still give 1, since two bags would cost 200, which is more than the 105
        // balance.
        add.performClick();
        add.performClick();
        assertEquals("1", text(buy, R.id.tv_number));
        ok.performClick();
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        ((EditText) buy.findViewById(R.id.edit_paypwd)).setText("000000");
        ok.performClick();
        idle();
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(buy.isFinishing());
        assertEquals(105.0, account(mobile).getHuiCoin(), 0.001);
    }

    @Test
    public void wealthBagSalePausedAtPriceZeroIsShownAndClosesBothScreens() {
        loginNewMember();
        // The value returned here is written back in the finally block, so a failing assertion
        // still restores the previous price.
        double price = ShopServer.wealthBagPrice(0);
        try {
            WealthBagActivity bags = start(WealthBagActivity.class, intent(WealthBagActivity.class));
            bags.findViewById(R.id.tv_buy_wealthbag).performClick();
            // At price zero no buy screen is started; the pause dialog appears instead, and
            // closing it finishes the bags screen.
            assertNull(shadowOf(bags).getNextStartedActivity());
            assertEquals("财富包已暂停销售", dialogMessage());
            closeLatestDialog();
            assertTrue(bags.isFinishing());

            // Opening the buy screen directly with a zero price shows the same dialog when the
            // screen starts.
            BuyWealthBagActivity buy = start(BuyWealthBagActivity.class, intent(BuyWealthBagActivity.class)
                    .putExtra("wealthBagPrice", 0.0).putExtra("huibiBalance", 50.0));
            assertEquals("财富包已暂停销售", dialogMessage());
            closeLatestDialog();
            assertTrue(buy.isFinishing());
        } finally {
            ShopServer.wealthBagPrice(price);
        }
    }

    // ------------------------------------------------------------------ the huibi lottery page

    @Test
    public void theLotteryFromTheHomeGridLogsTheWebSessionInThenLoadsTheDrawPage() throws Exception {
        String mobile = loginNewMember();
        GohihiWebActivity web = start(GohihiWebActivity.class, fromHomeGrid(1));
        assertEquals("惠币抽奖", text(web, R.id.tv_title));
        WebView view = (WebView) web.findViewById(R.id.webView_gohihi);
        // The page first logs the web session in with the mobile number and the MD5 password, then
        // returns to the draw page through ReturnUrl.
        String login = "http://m.shop.example/vshop_Login.aspx?action=UserNoLogin&txtName=" + mobile + "&txtPassword="
                + MD5Util.MD5(PASSWORD) + "&ReturnUrl=" + URLEncoder.encode(LOTTERY, "UTF-8");
        assertEquals(login, shadowOf(view).getLastLoadedUrl());

        // The page finished callbacks are called by hand. The login page finishing loads the draw
        // page, and the draw page finishing runs JavaScript that starts by hiding the .head
        // element.
        shadowOf(view).getWebViewClient().onPageFinished(view, login);
        assertEquals(LOTTERY, shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().onPageFinished(view, LOTTERY);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:$('.head').hide();"));
    }

    @Test
    public void theLotteryNeedsALoginAndTheWebScreenRefusesAnEmptyTarget() {
        // Without a logged-in member, grid position 1 leads to the login screen instead of the web
        // page.
        Intent login = fromHomeGrid(1);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        loginNewMember();
        // The intent has a title but no target, so the screen shows a parameter error and finishes
        // during setup. It is built directly because there is no started intent to check.
        GohihiWebActivity web = Robolectric.buildActivity(GohihiWebActivity.class,
                intent(GohihiWebActivity.class).putExtra("Title", "惠币抽奖")).setup().get();
        assertEquals("参数错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
    }

    // ------------------------------------------------------------------ lucky-day free orders

    @Test
    public void luckyDayFreeOrdersListTheBillsGivenBackThatDay() {
        String[] members = loginRecommenderOfPayingMember();
        // Today's date in the yyyy-MM-dd form the server expects for lucky days.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The test requires the server to count today as a lucky day.
        assertTrue(ShopServer.luckyDay(today) >= 1);
        // The paying member's bill was given back as cash, so the cash balance equals BILL.
        assertEquals(BILL, account(members[1]).getCashBalance(), 0.001);

        LuckDayFreeOrdersAcitvity screen = start(LuckDayFreeOrdersAcitvity.class,
                intent(LuckDayFreeOrdersAcitvity.class).putExtra("LuckDate", today + " 00:00:00"));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()) + " 幸运日免单列表",
                text(screen, R.id.tv_luvkydesc));
        ListView list = (ListView) screen.findViewById(R.id.luckday_listview);
        // If no row ever matches, row stays -1 and the getView call below fails the test.
        int row = -1;
        for (int k = 0; row < 0 && k < list.getAdapter().getCount(); k++) {
            Object item = list.getAdapter().getItem(k);
            if (item instanceof LuckDayFreeInfo && members[2].equals(((LuckDayFreeInfo) item).getOrderno())) {
                row = k;
            } else if (item == null) {
                // other bills of today fill the first pages: scroll on to the next one
                AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
                scroll.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
                scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                idle();
            }
        }
        View bill = list.getAdapter().getView(row, null, list);
        assertEquals(masked(members[2]), rowText(bill, R.id.tv_luckyname));
        assertEquals("款 1000.00 现金", rowText(bill, R.id.tv_luckydesc));

        LuckDayFreeOrdersAcitvity none = start(LuckDayFreeOrdersAcitvity.class,
                intent(LuckDayFreeOrdersAcitvity.class).putExtra("LuckDate", "2000-01-01 00:00:00"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.view_no_data).getVisibility());
    }
}
