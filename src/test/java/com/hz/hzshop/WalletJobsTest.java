/*
 * Robolectric tests for the wallet screens and the screens reached from it: balances, coupons,
 * income and expense records, prizes and their claims, and coin transfers, all run against the
 * stub shop server. Each test logs in fresh members and seeds server state through ShopServer or
 * RestUtil. It then opens the screen under test, usually with the intent the previous screen
 * started, and checks views, toasts and the server's account summary. Small helpers read list rows
 * through the adapter, find a list inside a dialog, fire the scroll callbacks that load the next
 * page, and pick the visible tab's list on the records screen.
 */
package com.hz.hzshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.hzshop.Activity.CashAccountActivity;
import com.hz.hzshop.Activity.CouponDetailActivity;
import com.hz.hzshop.Activity.CouponMeberActivity;
import com.hz.hzshop.Activity.HuiCurrencyActivity;
import com.hz.hzshop.Activity.WealthBagActivity;
import com.hz.hzshop.testing.AppTest;
import com.hz.stubserver.ShopServer;
import com.telbevio.xpshop.MainActivity;
import com.telbevio.xpshop.entity_new.AccountInfo;
import com.telbevio.xpshop.entity_new.request.OrderDetailRequest;
import com.telbevio.xpshop.entity_new.request.ShippingAddressAddRequest;
import com.telbevio.xpshop.entity_new.request.UserCenterRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.entity_new.response.OrderDetailResponse;
import com.telbevio.xpshop.entity_new.response.UserCenterResponse;
import com.telbevio.xpshop.mall.ConfirmOrderResultActivity;
import com.telbevio.xpshop.mall.ConfirmPayActivity;
import com.telbevio.xpshop.user.AddressActivity;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet and its accounts, coupons, records, prizes and transfers. */
public class WalletJobsTest extends AppTest {

    /**
     * The pay password set by setPayPassword in the claim and transfer tests. It is also what the
     * screens are given when a test means the right password.
     */
    private static final String PAY_PASSWORD = "pay12345";

    private static void addAddress(String mobile) {
        // Posts a single address straight to the server. The recipient name shows on the claim
        // screen, and the address text shows there after selection, joined with spaces.
        new RestUtil().post(new ShippingAddressAddRequest(mobile, 440000, 440300, 440304, "", mobile, "", "张三",
                "广东省,深圳市,福田区,福华路1号"), BaseResponse.class);
    }

    /** The account summary the server gives a member of password PASSWORD. */
    private static AccountInfo account(String userName) {
        // Reads the summary with the login password hashed by MD5. It is used to check balances
        // after a screen's action, independent of what the screen shows.
        return new RestUtil().post(new UserCenterRequest(userName, MD5Util.MD5(PASSWORD)), UserCenterResponse.class)
                .getUserCenter();
    }

    /** Scrolls a paging list to its end and lets it rest there, as a user's fling does. */
    private static void scrollToEnd(ListView list) {
        // The scroll listener is taken from the shadow and called by hand, since Robolectric does
        // not scroll.
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        int count = list.getAdapter().getCount();
        // Reporting first item 0 with visible and total both equal to the row count tells the
        // listener the last row is on screen.
        listener.onScroll(list, 0, count, count);
        // Going idle after that is what makes the list ask for its next page. idle then lets the
        // load finish.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
    }

    private static View row(ListView list, int position) {
        // Building the row through the adapter works without layout. Each call returns a new view,
        // so a click on it must use the same returned view.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Depth-first search of the view tree that returns the first ListView found, or null when
     * there is none. The claim test uses it to reach the shipping list inside a dialog.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                ListView list = findList(((ViewGroup) view).getChildAt(k));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ the wallet

    @Test
    public void myCenterOpensTheWalletWithTheBalancesAndEachEntryItsScreen() {
        String mobile = loginNewMember();
        // The recharge goes in before any screen loads, so the wallet's first request already sees
        // it.
        ShopServer.recharge(mobile, 120.5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fifth tab hosts the member center as an embedded activity, so the center is read
        // from the LocalActivityManager rather than from a started intent.
        main.findViewById(R.id.btnModule5).performClick();
        idle();
        Activity center = main.getLocalActivityManager().getCurrentActivity();

        center.findViewById(R.id.my_cupon).performClick();
        Intent toWallet = shadowOf(center).getNextStartedActivity();
        assertEquals(MyWalletActivity.class.getName(), toWallet.getComponent().getClassName());
        MyWalletActivity wallet = open(MyWalletActivity.class, toWallet);
        assertEquals("120.50", text(wallet, R.id.txt_wallet_money_balance));
        // 50.00 is the registration gift of coins and 2 the registration coupons. Both exist for
        // every fresh member.
        assertEquals("50.00", text(wallet, R.id.txt_wallet_huibi_balance));
        assertEquals("2", text(wallet, R.id.txt_wallet_coupon_balance));
        assertEquals("0", text(wallet, R.id.txt_wealth_bag_balance));

        int[] entries = { R.id.liner_wallet_money_balance, R.id.liner_wallet_huibi_balance, R.id.liner_wealth_bag,
                R.id.liner_wallet_coupon_balance, R.id.liner_wallet_transaction_balance, R.id.liner_wallet_winning_record };
        Class<?>[] screens = { CashAccountActivity.class, HuiCurrencyActivity.class, WealthBagActivity.class,
                CouponMeberActivity.class, RevAndExpInfoActivity.class, MyWinningRecordActivity.class };
        Intent[] started = new Intent[entries.length];
        // Each click is followed at once by reading the next started intent, so started[k] pairs
        // with entries[k]. The class check catches any entry wired to the wrong screen.
        for (int k = 0; k < entries.length; k++) {
            wallet.findViewById(entries[k]).performClick();
            started[k] = shadowOf(wallet).getNextStartedActivity();
            assertEquals(screens[k].getName(), started[k].getComponent().getClassName());
        }
        // Index 2 is the wealth bag entry, which is passed the coin balance of 50.
        assertEquals(50.0, started[2].getDoubleExtra("HuiBi_balance", 0), 0.001);
    }

    @Test
    public void cashAndHuibiAccountsShowTheBalancesTheWalletPasses() {
        String mobile = loginNewMember();
        ShopServer.recharge(mobile, 33.3);
        // The wallet is opened with the server's summary in "Account_Info" instead of through the
        // member center.
        MyWalletActivity wallet = open(MyWalletActivity.class, new Intent().putExtra("Account_Info", account(mobile)));

        wallet.findViewById(R.id.liner_wallet_money_balance).performClick();
        Activity cash = open(CashAccountActivity.class, shadowOf(wallet).getNextStartedActivity());
        assertEquals("33.30", text(cash, R.id.usable));
        // The cash account shows the 33.3 recharge as "33.30".
        assertEquals("0.00", text(cash, R.id.totalHuiBi));

        wallet.findViewById(R.id.liner_wallet_huibi_balance).performClick();
        Activity huibi = open(HuiCurrencyActivity.class, shadowOf(wallet).getNextStartedActivity());
        assertEquals("50.00", text(huibi, R.id.usablehuibi));
        assertEquals("0.00", text(huibi, R.id.freezehuibi));
    }

    // ------------------------------------------------------------------ coupons

    @Test
    public void couponsListByTabAndOpenTheirDetail() {
        loginNewMember();
        CouponMeberActivity coupons = open(CouponMeberActivity.class, new Intent());
        ListView list = (ListView) coupons.findViewById(R.id.lv_Coupons_Meber);
        // Registration gives two coupons, and the adapter count includes a footer row.
        assertEquals(2 + 1, list.getAdapter().getCount()); // the registration's two coupons and the footer
        assertEquals("新人满100减10元", ((TextView) row(list, 0).findViewById(R.id.txt_item_CouponName)).getText());
        assertTrue(((TextView) row(list, 0).findViewById(R.id.txt_item_time)).getText().toString().startsWith("至"));

        shadowOf(list).performItemClick(0);
        Activity detail = open(CouponDetailActivity.class, shadowOf(coupons).getNextStartedActivity());
        assertEquals("新人满100减10元", text(detail, R.id.txt_detail_couponName));
        // Coupon amounts are shown with one decimal and a unit: a 10 discount on a 100 minimum.
        assertEquals("10.0 元", text(detail, R.id.txt_detail_coupon_value));
        assertEquals("100.0 元", text(detail, R.id.txt_detail_coupon_minMoney));

        coupons.findViewById(R.id.but_coupon_used).performClick();
        idle();
        // With no used coupons, row 0 is a placeholder whose first child carries the empty-list
        // text.
        assertEquals("没有相关记录！", ((TextView) ((ViewGroup) row(list, 0)).getChildAt(0)).getText());
        coupons.findViewById(R.id.but_coupon_outTime).performClick();
        idle();
        // The expired tab also has no coupons, so it holds one placeholder plus the footer. Going
        // back to the active tab restores the two coupons.
        assertEquals(1 + 1, list.getAdapter().getCount()); // the placeholder and the footer
        coupons.findViewById(R.id.but_coupon_active).performClick();
        idle();
        assertEquals(2 + 1, list.getAdapter().getCount());
    }

    // ------------------------------------------------------------------ records

    /** The list of the tab shown: the other tabs' views are hidden. */
    private static ListView shownList(RevAndExpInfoActivity activity) {
        // Each tab has its own child view under empty_info, and only the current one is visible. A
        // visible child is assumed to hold the explv list.
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.empty_info);
        for (int k = 0; k < tabs.getChildCount(); k++) {
            if (tabs.getChildAt(k).getVisibility() == View.VISIBLE) {
                return (ListView) tabs.getChildAt(k).findViewById(R.id.explv);
            }
        }
        // No visible tab fails the test rather than returning null.
        throw new AssertionError("no tab shown");
    }

    @Test
    public void recordsListTheMembersOperationsByTabPageByPageAndOpenOne() {
        String mobile = loginNewMember();
        // Twenty-one recharges plus the registration gift make 22 records, which is more than the
        // first page holds.
        for (int k = 0; k < 21; k++) {
            ShopServer.recharge(mobile, 10);
        }
        RevAndExpInfoActivity records = open(RevAndExpInfoActivity.class, new Intent());
        ListView list = shownList(records);
        // Counts subtract 1 for the footer row. The first page holds 20 records.
        assertEquals(20, list.getAdapter().getCount() - 1);
        assertEquals("充值", ((TextView) row(list, 0).findViewById(R.id.type)).getText());
        assertEquals("+10.0", ((TextView) row(list, 0).findViewById(R.id.expenses)).getText());
        scrollToEnd(list);
        // After the scroll loads the second page, all 22 show, and the oldest, the gift, is last
        // at position 21.
        assertEquals(22, list.getAdapter().getCount() - 1);
        assertEquals("赠送", ((TextView) row(list, 21).findViewById(R.id.type)).getText());

        shadowOf(list).performItemClick(21);
        Activity one = open(RevAndExpInfoOtherActivity.class, shadowOf(records).getNextStartedActivity());
        assertEquals("赠送", text(one, R.id.type_content));
        assertEquals("50.0", text(one, R.id.shouzhi_contents));
        assertEquals("注册赠送惠币", text(one, R.id.beizhu_content));

        records.findViewById(R.id.give).performClick();
        idle();
        // The gift tab holds just the registration gift. The trade tab has no records for a new
        // member.
        assertEquals(1, shownList(records).getAdapter().getCount() - 1);
        records.findViewById(R.id.trade).performClick();
        idle();
        assertEquals(0, shownList(records).getAdapter().getCount() - 1);
    }

    @Test
    public void aRecreatedRecordsScreenShowsOneTabAndEachTabKeepsItsType() {
        loginNewMember(); // one record: the 注册赠送惠币 gift
        // setup creates, starts and resumes the screen. idle then lets its first load finish
        // before the tab is switched.
        ActivityController<RevAndExpInfoActivity> screen = Robolectric.buildActivity(RevAndExpInfoActivity.class).setup();
        idle();
        screen.get().findViewById(R.id.trade).performClick();
        idle();
        // recreate rebuilds the activity, as after a configuration change.
        screen.recreate();
        idle();
        RevAndExpInfoActivity records = screen.get();
        ViewGroup tabs = (ViewGroup) records.findViewById(R.id.empty_info);
        int shown = 0;
        for (int k = 0; k < tabs.getChildCount(); k++) {
            shown += tabs.getChildAt(k).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        // After recreation only one tab view may be visible. Its list still has the gift record,
        // so that tab kept its own type.
        assertEquals(1, shown);
        assertEquals(1, shownList(records).getAdapter().getCount() - 1);
        records.findViewById(R.id.trade).performClick();
        idle();
        // Switching to trade after recreation must still show an empty list, not the gift.
        assertEquals(0, shownList(records).getAdapter().getCount() - 1);
    }

    // ------------------------------------------------------------------ prizes

    @Test
    public void prizesListAndTheClaimButtonOpensTheClaim() {
        String mobile = loginNewMember();
        // award gives the member one prize. It appears unclaimed with a claim button.
        ShopServer.award(mobile);
        MyWinningRecordActivity prizes = open(MyWinningRecordActivity.class, new Intent());
        View row = row((ListView) prizes.findViewById(R.id.lv_winning), 0);
        assertEquals("惠购定制保温杯", ((TextView) row.findViewById(R.id.txtView_winningName)).getText());
        assertEquals("兑奖", ((Button) row.findViewById(R.id.but_winning)).getText());
        prizes.findViewById(R.id.radio2_winning).performClick(); // 已领取
        idle();
        // The claimed tab is empty, so the no-data view shows.
        assertEquals(View.VISIBLE, prizes.findViewById(R.id.view_no_data).getVisibility());
        prizes.findViewById(R.id.radio1_winning).performClick(); // 未领取
        idle();
        Button claim = (Button) row((ListView) prizes.findViewById(R.id.lv_winning), 0).findViewById(R.id.but_winning);
        claim.performClick();
        Intent toClaim = shadowOf(prizes).getNextStartedActivity();
        assertEquals(WinningExchangeActivity.class.getName(), toClaim.getComponent().getClassName());
        // The claim button passes a positive prize id in "winningId".
        assertTrue(toClaim.getIntExtra("winningId", 0) > 0);

        // Moving the server clock 31 days puts the prize past its 30-day window. Under the expired
        // tab its button is relabelled and disabled.
        ShopServer.passDays(mobile, 31); // past the prize's 30 days
        prizes.findViewById(R.id.radio3_winning).performClick(); // 已过期
        idle();
        Button expired = (Button) row((ListView) prizes.findViewById(R.id.lv_winning), 0).findViewById(R.id.but_winning);
        assertEquals("已过期", expired.getText());
        assertFalse(expired.isEnabled());
    }

    /** The intent the prize list's claim button starts for the member's newest prize. */
    private static Intent toClaim() {
        // Opens the prize list and clicks the claim button of row 0.
        MyWinningRecordActivity prizes = open(MyWinningRecordActivity.class, new Intent());
        row((ListView) prizes.findViewById(R.id.lv_winning), 0).findViewById(R.id.but_winning).performClick();
        return shadowOf(prizes).getNextStartedActivity();
    }

    @Test
    public void claimingAPrizeMakesTheFreightOrderAndGoesOnToTheOrderResult() {
        String mobile = loginNewMember();
        ShopServer.award(mobile);
        // The address is added before the claim screen opens, so the screen fills in that address
        // as the default.
        addAddress(mobile);
        WinningExchangeActivity claim = open(WinningExchangeActivity.class, toClaim());
        assertEquals("惠购定制保温杯", text(claim, R.id.txt_winningName));
        // The claim shows freight of 10.00, and the shipping method starts as the first choice.
        assertEquals("10.00", text(claim, R.id.txt_shipPrice));
        assertEquals("张三", text(claim, R.id.txt_name));
        assertEquals("快递", text(claim, R.id.txt_shipName));
        claim.findViewById(R.id.txt_shipName).performClick();
        // The shipping choices appear in a dialog list. Item 1 is the second choice, which changes
        // the shown method.
        shadowOf(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView())).performItemClick(1);
        assertEquals("EMS", text(claim, R.id.txt_shipName));

        claim.findViewById(R.id.but_winning).performClick();
        idle();
        assertEquals("兑奖订单创建成功，请及时支付运费！", ShadowToast.getTextOfLatestToast());
        // Without paying from the balance, the claim makes an order, finishes, and goes on to the
        // order result screen with the 10 freight to pay.
        assertTrue(claim.isFinishing());
        ConfirmOrderResultActivity result = open(ConfirmOrderResultActivity.class, shadowOf(claim).getNextStartedActivity());
        assertEquals("￥10", text(result, R.id.tv_needPayMoney));
        result.findViewById(R.id.but_order_play).performClick();
        Intent toPay = shadowOf(result).getNextStartedActivity();
        assertEquals(ConfirmPayActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals(10.0, toPay.getDoubleExtra("payMoney", 0), 0.001);
        // The order is read back from the server to check it kept the shipping method picked in
        // the dialog.
        OrderDetailResponse order = new RestUtil().post(new OrderDetailRequest(toPay.getStringExtra("OrderNo")),
                OrderDetailResponse.class);
        assertEquals("EMS", order.getShippingType());

        MyWinningRecordActivity prizes = open(MyWinningRecordActivity.class, new Intent());
        prizes.findViewById(R.id.radio2_winning).performClick(); // 已领取
        idle();
        Button claimed = (Button) row((ListView) prizes.findViewById(R.id.lv_winning), 0).findViewById(R.id.but_winning);
        // Once ordered, the prize moves to the claimed tab with its button relabelled and
        // disabled.
        assertEquals("已领取", claimed.getText());
        assertFalse(claimed.isEnabled());
    }

    @Test
    public void claimChecksPrizeAddressAndPayPasswordAndPaysFromTheBalance() {
        // Opened with no prize extra, and before any login, the screen toasts an error and
        // finishes at once.
        WinningExchangeActivity none = open(WinningExchangeActivity.class, new Intent());
        assertEquals("奖品信息错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        String mobile = loginNewMember();
        ShopServer.award(mobile);
        WinningExchangeActivity claim = open(WinningExchangeActivity.class, toClaim());
        claim.findViewById(R.id.but_winning).performClick();
        // With no address on file, the claim stops at the address check before anything is sent.
        assertEquals("请选择收货地址！", ShadowToast.getTextOfLatestToast());

        claim.findViewById(R.id.winning_ex_address).performClick();
        Intent toAddresses = shadowOf(claim).getNextStartedActivityForResult().intent;
        // The address and the pay password are set after the picker intent is captured but before
        // the address list opens. The list then loads the new address.
        addAddress(mobile);
        setPayPassword(mobile, PAY_PASSWORD);
        AddressActivity addresses = open(AddressActivity.class, toAddresses);
        shadowOf((ListView) addresses.findViewById(R.id.lv_addresslist)).performItemClick(0);
        assertTrue(addresses.isFinishing());
        // The picker's result code and intent are passed back by hand, which fills in the address
        // the picker chose.
        shadowOf(claim).receiveResult(toAddresses, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("广东省 深圳市 福田区 福华路1号", text(claim, R.id.txt_address));

        ((CheckBox) claim.findViewById(R.id.ckb_pay)).setChecked(true);
        claim.findViewById(R.id.but_winning).performClick();
        assertEquals("请输入支付密码！", ShadowToast.getTextOfLatestToast());
        type(claim, R.id.edt_paypwd, "wrong999");
        claim.findViewById(R.id.but_winning).performClick();
        idle();
        assertEquals("兑奖失败，支付密码错误", ShadowToast.getTextOfLatestToast());
        type(claim, R.id.edt_paypwd, PAY_PASSWORD);
        claim.findViewById(R.id.but_winning).performClick();
        idle();
        // The right password still fails: a new member has no cash and the freight is 10.
        assertEquals("兑奖失败，余额不足", ShadowToast.getTextOfLatestToast());

        ShopServer.recharge(mobile, 15);
        claim.findViewById(R.id.but_winning).performClick();
        idle();
        assertEquals("兑奖成功！", ShadowToast.getTextOfLatestToast());
        // After a 15 recharge the claim succeeds and leaves 15 - 10 = 5 in cash.
        assertEquals(5.0, account(mobile).getCashBalance(), 0.001);
    }

    // ------------------------------------------------------------------ transfers

    @Test
    public void transferSendsHuibiAndTheFeeComesFromTheSender() {
        // Both members are logged in through the same call, so the sender, logged in second, is
        // the session that makes the transfer.
        String receiver = loginNewMember();
        String sender = loginNewMember();
        setPayPassword(sender, PAY_PASSWORD);
        TransferAccountsActivity transfer = open(TransferAccountsActivity.class,
                new Intent().putExtra("HuiBi_balance", 50.0));
        assertEquals("50.00", text(transfer, R.id.txt_huibi));
        type(transfer, R.id.ed_memberName, receiver);
        type(transfer, R.id.ed_payMoney, "20");
        // The fee shows as soon as the amount is typed: 1.00 for an amount of 20.
        assertEquals("1.00", text(transfer, R.id.txt_shouxufei));
        type(transfer, R.id.ed_desc, "还饭钱");
        type(transfer, R.id.ed_paypassword, PAY_PASSWORD);
        transfer.findViewById(R.id.submit_btn).performClick();
        idle();

        assertEquals("转账成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(transfer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());
        // The result hands back the amount plus fee, 20 + 1 = 21. The sender's 50 coins drop to 29
        // and the receiver's 50 rise to 70.
        assertEquals(21.0, shadowOf(transfer).getResultIntent().getDoubleExtra("PAY_HuiBi", 0), 0.001);
        assertEquals(29.0, account(sender).getHuiCoin(), 0.001);
        assertEquals(70.0, account(receiver).getHuiCoin(), 0.001);
    }

    @Test
    public void transferChecksItsFieldsTheBalanceAndTheServersAnswers() {
        String receiver = loginNewMember();
        String sender = loginNewMember();
        TransferAccountsActivity transfer = open(TransferAccountsActivity.class,
                new Intent().putExtra("HuiBi_balance", 50.0));
        // The cases run in order on one screen. The first six fail on the screen's own checks, and
        // the rest are refused by the server.
        String[][] cases = { // receiver, amount, pay password, toast
                { "", "10", PAY_PASSWORD, "请输入收款人！" },
                { receiver, "", PAY_PASSWORD, "请输入转账金额！" },
                { receiver, "abc", PAY_PASSWORD, "请输入正确的转账金额！" },
                { receiver, "-1", PAY_PASSWORD, "请输入正确的转账金额！" },
                { receiver, "10", "", "请输入支付密码！" },
                { receiver, "48", PAY_PASSWORD, "余额不足，不能转账！" },
                { receiver, "10", PAY_PASSWORD, "未设置支付密码！" },
                { receiver, "10", "wrong999", "密码错误！" },
                { "13800000000", "10", PAY_PASSWORD, "收款人帐户错误！" },
        };
        for (int k = 0; k < cases.length; k++) {
            // The pay password is set only before case 7. Case 6 therefore hits the server with
            // none set, and case 7 with one set but typed wrong.
            if (k == 7) {
                setPayPassword(sender, PAY_PASSWORD);
            }
            type(transfer, R.id.ed_memberName, cases[k][0]);
            type(transfer, R.id.ed_payMoney, cases[k][1]);
            type(transfer, R.id.ed_paypassword, cases[k][2]);
            transfer.findViewById(R.id.submit_btn).performClick();
            idle();
            // The message names the receiver and amount of the failing case.
            assertEquals(cases[k][0] + "/" + cases[k][1], cases[k][3], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(!transfer.isFinishing());
        // No case may move coins, so the sender still has the 50 registration coins and the screen
        // stays open.
        assertEquals(50.0, account(sender).getHuiCoin(), 0.001);
    }
}
