/*
 * Drives the merchant-bill flow of the app under Robolectric: entering an amount at a merchant,
 * paying the bill online, in cash or through outside payment screens, listing the member's orders
 * and evaluating a paid bill. Most tests log in a fresh member and create bills either through the
 * bill screen or straight through DataInterface. They then check both what the screens show and
 * the bill and account that the stub server reports afterwards. Screens are chained by taking the
 * intent one activity started and opening the next activity from it. Activity results are handed
 * back by hand with receiveResult. The helpers payScreen, payWithPassword and billScreen shorten
 * the steps that several tests repeat.
 */
package com.hz.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.hz.hzshop.Activity.AddMerchantRecord;
import com.hz.hzshop.R;
import com.hz.hzshop.pay.PayActivity;
import com.hz.stubserver.ShopServer;
import com.telbevio.xpshop.MainActivity;
import com.telbevio.xpshop.entity_new.MerchantEvaluate;
import com.telbevio.xpshop.entity_new.O2OOrderInfo;
import com.telbevio.xpshop.entity_new.request.ResetPasswordCodeRequest;
import com.telbevio.xpshop.entity_new.request.ResetPasswordRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.mall.MyCenterActivity;
import com.telbevio.xpshop.mall.OrderListActivity;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.DataInterface;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** A bill at a merchant, paying it, the orders and the evaluation. */
public class O2OBillJobsTest extends O2OTesting {

    /** The pay screen as AddMerchantRecord opens it for a new bill of the logged-in member. */
    private static PayActivity payScreen(O2OOrderInfo bill) {
        // The bill travels as a serializable extra under the key O2O_Order, the same key the tests
        // read back from the intents that the pay, cash and evaluation screens start.
        return open(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("O2O_Order", bill));
    }

    /**
     * Pressing pay opens a dialog whose first text field takes the password; the confirm button
     * then submits it. An empty or wrong password is passed through as given, so tests can check
     * the refusals.
     */
    private static void payWithPassword(PayActivity pay, String password) {
        // Callers must have chosen how to pay first, or the screen answers with a toast and no
        // dialog, and dialogInput would then read whatever dialog came before.
        click(pay, R.id.but_pay);
        dialogInput().setText(password);
        dialogButton("确定");
    }

    /**
     * Reaches the bill screen the way a member does: a new login, the merchant's page built from
     * the same intent the O2O home uses, its confirm button, then the activity that button
     * started.
     */
    private static AddMerchantRecord billScreen(String merchantId) {
        loginNewMember();
        MerchantIndexActivity page = open(MerchantIndexActivity.class, merchantIntent(merchantId));
        click(page, R.id.btn_ok);
        return open(AddMerchantRecord.class, next(page, AddMerchantRecord.class));
    }

    // ---------------------------------------------------------------- one test per job

    @Test
    public void aBillIsSplitIntoCashAndHuibiByTheDiscountAndGoesOnToPayment() {
        // Merchant 1002 is the one whose bills the later assertions expect to show a 0.9 discount.
        AddMerchantRecord record = billScreen("1002");
        assertEquals("慢时光咖啡", text(record, R.id.txt_merchantname));
        ((EditText) record.findViewById(R.id.ed_total_price)).setText("100");
        // 100 at 0.9 means 90 in cash, with the 10 knocked off by the discount paid in huibi.
        assertEquals("需支付现金90.00元+10.00个惠币", text(record, R.id.txt_use_money));
        ((CheckBox) record.findViewById(R.id.cb_isVoucher)).setChecked(true);
        ((EditText) record.findViewById(R.id.ed_nodiscount_money)).setText("20");
        // With 20 not discounted, only 80 is split: 72 cash plus 8 huibi, and the 20 is added to
        // the cash, giving 92 and 8.
        assertEquals("需支付现金92.00元+8.00个惠币", text(record, R.id.txt_use_money));

        // Confirming asks again in a dialog that repeats the split before anything is sent on.
        click(record, R.id.but_confirm);
        assertTrue(dialogText().contains("需支付：92.00元+8.00个惠币"));
        dialogButton("确定");
        // The bill the screen hands to payment is read from the intent it started, so the order
        // number used below is the one the server issued.
        O2OOrderInfo bill = (O2OOrderInfo) next(record, PayActivity.class).getSerializableExtra("O2O_Order");
        // The bill screen closes itself once payment is under way, so going back skips it.
        assertTrue(record.isFinishing());
        // The server keeps the raw total and the non-discounted part, not the split, so both are
        // checked against the bill it now lists.
        assertEquals(100, serverBill(bill.getOrderNo()).getTotalPrice(), 0);
        assertEquals(20, serverBill(bill.getOrderNo()).getNoDiscountMoney(), 0);
        assertEquals(0.9, bill.getDiscount(), 0);
    }

    @Test
    public void aBillIsPaidWithHuibiAndBalanceAndThePayPassword() {
        // 200 in cash on the account plus the pay password that PAY_PASSWORD holds.
        payingMember(200);
        // at 9折 the app rounds huibi 5.545 and balance 69.905 up, a cent more than the bill together
        O2OOrderInfo bill = bill("1002", 75.45, 20);
        // A bill made directly through DataInterface, opened on the pay screen without going
        // through the bill screen.
        PayActivity pay = payScreen(bill);
        assertEquals(bill.getOrderNo(), text(pay, R.id.tv_orderNo));
        assertEquals("￥200.00", text(pay, R.id.tv_balance));
        // The member starts with 50 huibi, shown here before any payment option is ticked.
        assertEquals("50.00个", text(pay, R.id.tv_huibi));
        assertEquals("￥75.45", text(pay, R.id.tv_pay_money));

        ((CheckBox) pay.findViewById(R.id.chb_huib_pay)).setChecked(true);
        // Ticking huibi fills in both the huibi share and the balance share at once.
        assertEquals("5.55", text(pay, R.id.tv_huibi_pay));
        assertEquals("69.91", text(pay, R.id.tv_balance_pay));
        ((CheckBox) pay.findViewById(R.id.chb_balance_pay)).setChecked(true);
        // With huibi and balance both ticked, nothing is left over, so the screen shows zero still
        // to pay.
        assertEquals("￥0.00", text(pay, R.id.tv_pay_money));
        payWithPassword(pay, PAY_PASSWORD);

        // A fully paid bill leads straight to the evaluation screen with the same bill.
        Intent evaluate = next(pay, AddEvaluateActivity.class);
        assertEquals(bill.getOrderNo(), ((O2OOrderInfo) evaluate.getSerializableExtra("O2O_Order")).getOrderNo());
        // Status 3 is what the server reports once the whole bill is paid online.
        assertEquals(3, serverBill(bill.getOrderNo()).getOrderStatues());
        // 200 less the 69.91 taken from the balance leaves 130.09; 50 less 5.55 huibi leaves
        // 44.45.
        assertEquals(130.09, account().getCashBalance(), 0.001);
        assertEquals(44.45, account().getHuiCoin(), 0.001);
    }

    @Test
    public void theBalancePayingTheRestAfterHuibiCompletesTheBill() {
        // 10 in cash is more than enough for the 1.08 the balance is to pay.
        payingMember(10);
        O2OOrderInfo bill = bill("1002", 1.2, 0);
        // 0.12 of the 1.2 bill is paid through DataInterface before the screen opens, leaving only
        // the rest for the balance.
        DataInterface.BalancePayOrder(bill.getOrderNo(), LoginManage.getId(), 0, 0.12, MD5Util.MD5(PAY_PASSWORD));
        // The screen is fed the bill as the server now holds it, not the locally made one, so it
        // sees the part already paid.
        PayActivity pay = payScreen(serverBill(bill.getOrderNo()));
        ((CheckBox) pay.findViewById(R.id.chb_balance_pay)).setChecked(true); // 1.08, and 1.08 + 0.12 != 1.2 in doubles
        payWithPassword(pay, PAY_PASSWORD);
        // Reaching the evaluation screen shows the remainder was accepted as paying the bill in
        // full despite the rounding noted above.
        next(pay, AddEvaluateActivity.class);
        assertEquals(3, serverBill(bill.getOrderNo()).getOrderStatues());
    }

    @Test
    public void aBillPaidInCashWaitsForTheMerchantsConfirmation() {
        // Paying in cash needs neither a balance nor a pay password, so a plain new member will
        // do.
        loginNewMember();
        O2OOrderInfo bill = bill("1002", 100, 0);
        PayActivity pay = payScreen(bill);
        click(pay, R.id.ctv_offlinepay);
        click(pay, R.id.but_pay);
        // The intent is kept because it is needed again below to hand the cash screen's result
        // back to the pay screen.
        Intent cash = next(pay, OffLinePayActivity.class);
        OffLinePayActivity offline = open(OffLinePayActivity.class, cash);
        assertEquals("慢时光咖啡", text(offline, R.id.tv_m_name));
        assertEquals("￥100.00", text(offline, R.id.tv_pay_offline_money));
        click(offline, R.id.but_pay);
        // After the cash payment is declared, the server reports status 2 while the merchant has
        // not yet confirmed.
        assertEquals(2, serverBill(bill.getOrderNo()).getOrderStatues());
        OffLinePayWaitActivity waiting = open(OffLinePayWaitActivity.class, next(offline, OffLinePayWaitActivity.class));
        // The cash screen's result code and intent are handed back to the pay screen by hand, and
        // the pay screen must then close itself.
        shadowOf(pay).receiveResult(cash, shadowOf(offline).getResultCode(), shadowOf(offline).getResultIntent());
        assertTrue(pay.isFinishing());

        // the merchant confirms; the push comes to the app as a broadcast
        assertTrue(ShopServer.confirmOffline(bill.getOrderNo(), true));
        // The app learns of the merchant's confirmation only through this broadcast, carrying the
        // order number and target type 2. The server-side confirmation alone changes nothing on
        // screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.hz.Merchant.ORDER_CONFIRM")
                .putExtra("TargetValue", bill.getOrderNo()).putExtra("TargetType", 2));
        // Lets the receiver run and post its dialog before the dialog is read.
        idle();
        assertTrue(dialogText().contains("商家已确认您的支付信息，快去评价一下吧！"));
        dialogButton("确认");
        // Confirming the dialog moves the waiting screen on to evaluating the same bill.
        assertEquals(bill.getOrderNo(), ((O2OOrderInfo) next(waiting, AddEvaluateActivity.class)
                .getSerializableExtra("O2O_Order")).getOrderNo());
        // Once confirmed by the merchant, the server reports the bill as status 4.
        assertEquals(4, serverBill(bill.getOrderNo()).getOrderStatues());
    }

    @Test
    public void myO2OOrdersAreListedByStatusAndAnUnpaidOneIsPaidOrCancelled() {
        // A member with no cash: the bills here are only listed, cancelled or paid in cash.
        payingMember(0);
        O2OOrderInfo unpaid = bill("1002", 30, 0);
        O2OOrderInfo cancelled = bill("1002", 40, 0);
        O2OOrderInfo confirmed = bill("1002", 50, 0);
        // Only this bill is paid in cash and confirmed, so it is the only one that can be
        // evaluated.
        DataInterface.OfflinePayOrder(confirmed.getOrderNo(), LoginManage.getId());
        ShopServer.confirmOffline(confirmed.getOrderNo(), true);

        // The main screen hosts its tabs as child activities, so the member center is fetched from
        // its LocalActivityManager after its tab is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnModule5).performClick();
        idle();
        MyCenterActivity center = (MyCenterActivity) main.getLocalActivityManager().getCurrentActivity();
        click(center, R.id.my_order);
        OrderListActivity orders = open(OrderListActivity.class, next(center, OrderListActivity.class));
        click(orders, R.id.order_o2o);
        ListView list = (ListView) orders.findViewById(R.id.wlv_o2o_orders);
        // The O2O list holds all three bills; row 0 is the one made last, so the list shows newest
        // first.
        assertEquals(3, rows(list).size());
        // Each row reads as its texts joined by '|', so this row holds the order number, status
        // text, merchant and amount in that order.
        assertTrue(rows(list).get(0).contains("|" + confirmed.getOrderNo() + "|已确认|慢时光咖啡|￥50.00 + 0.00惠币|"));
        // Under the unpaid filter, the cancelled-to-be bill, made later, is row 0 and the unpaid
        // one row 1.
        click(orders, R.id.rb_order_wait_pay);
        assertEquals(2, rows(list).size());
        assertTrue(rows(list).get(1).contains("|" + unpaid.getOrderNo() + "|待支付|"));
        click(orders, R.id.rb_order_wait_eval);
        assertEquals(1, rows(list).size());
        // getView with no view to reuse builds a fresh row whose evaluate button still reaches the
        // activity.
        list.getAdapter().getView(0, null, list).findViewById(R.id.but_order_eval).performClick();
        assertEquals(confirmed.getOrderNo(), ((O2OOrderInfo) next(orders, AddEvaluateActivity.class)
                .getSerializableExtra("O2O_Order")).getOrderNo());

        click(orders, R.id.rb_order_wait_pay);
        // Row 1 under this filter is the unpaid bill, whose pay button opens payment with it.
        list.getAdapter().getView(1, null, list).findViewById(R.id.but_pay_order).performClick();
        assertEquals(unpaid.getOrderNo(), ((O2OOrderInfo) next(orders, PayActivity.class)
                .getSerializableExtra("O2O_Order")).getOrderNo());
        // Row 0 is the bill named cancelled; its cancel button takes it out of the unpaid list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.but_cancel_order).performClick();
        idle();
        assertEquals(1, rows(list).size());
        // A cancelled bill is reported by the server as status 5.
        assertEquals(5, serverBill(cancelled.getOrderNo()).getOrderStatues());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is decoded for real
    public void aPaidBillIsEvaluatedWithAScoreTextAndAPhotoAndEarnsHuibi() throws Exception {
        // 100 in cash, so huibi and balance together cover the 100 bill at merchant 2002.
        payingMember(100);
        O2OOrderInfo bill = bill("2002", 100, 0);
        PayActivity pay = payScreen(bill);
        ((CheckBox) pay.findViewById(R.id.chb_huib_pay)).setChecked(true);
        ((CheckBox) pay.findViewById(R.id.chb_balance_pay)).setChecked(true);
        payWithPassword(pay, PAY_PASSWORD);
        AddEvaluateActivity evaluate = open(AddEvaluateActivity.class, next(pay, AddEvaluateActivity.class));
        // The huibi count is taken after payment, so the later check measures only what the
        // evaluation earns.
        double huibi = account().getHuiCoin();

        // Saving with no score is refused with a toast before anything is sent.
        click(evaluate, R.id.but_eavlu_save);
        assertEquals("请对商家评分！", ShadowToast.getTextOfLatestToast());
        ((RatingBar) evaluate.findViewById(R.id.ratingbar_add)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.edit_eval)).setText("湖景房很安静");
        // The counter shows the six characters typed against a limit of 300.
        assertEquals("6/300", text(evaluate, R.id.tv_evalcount_num));
        ((EditText) evaluate.findViewById(R.id.edt_avgPrice)).setText("100");

        // a photo from the camera
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((GridView) evaluate.findViewById(R.id.gv_uploadimage)).performItemClick(null, 0, 0);
        // Tapping the first grid cell opens a popup offering the camera or the album.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_photo_upload).performClick();
        // The camera is not launched; its intent is only read to learn where the app expects the
        // picture.
        Intent camera = shadowOf(evaluate).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app passes a file URI in EXTRA_OUTPUT, so its path is where the picture must be
        // written.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The folder may not exist yet in the test's file system, and the copy would fail without
        // it.
        shot.getParentFile().mkdirs();
        // A drawable from the app's own sources serves as the picture, which the native graphics
        // mode then decodes.
        Files.copy(new File("src/main/res/drawable/add_phot_ico.png").toPath(), shot.toPath());
        // The camera's result carries no data here, since the picture already sits at the path the
        // app chose.
        shadowOf(evaluate).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        // The grid holds one cell more than the photos, so one photo gives a count of 2.
        assertEquals(2, ((GridView) evaluate.findViewById(R.id.gv_uploadimage)).getAdapter().getCount());

        click(evaluate, R.id.but_eavlu_save);
        // Saving succeeds and starts the result screen, opened further down.
        Intent result = next(evaluate, AddEvaluateResultActivity.class);
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        // Page 1 of the merchant's evaluations lists the newest first, so index 0 is this one.
        MerchantEvaluate newest = DataInterface.GetMerchantEvaluates("2002", 1).getData().getDatas().get(0);
        assertEquals("湖景房很安静", newest.getEvContent());
        assertEquals(4, newest.getPj(), 0);
        // The single photo was uploaded, and its path now points at the upload location instead of
        // the local file.
        assertEquals(1, newest.getPhotos().size());
        assertTrue(newest.getPhotos().get(0).getOriginalPath().startsWith("http://api.shop.example/upload/"));
        // the rebate: the bill less the huibi paid, times the merchant's rate 1
        assertEquals(huibi + 95, account().getHuiCoin(), 0.001);

        AddEvaluateResultActivity done = open(AddEvaluateResultActivity.class, result);
        // The result screen's first button leads to the huibi rules page.
        click(done, R.id.but_look);
        RuleHuibiActivity rules = open(RuleHuibiActivity.class, next(done, RuleHuibiActivity.class));
        // The rules page is checked only for its heading text among everything its window shows.
        assertTrue(texts(rules.getWindow().getDecorView()).contains("惠币规则|"));
        // The share button opens a popup of its own, which must be showing afterwards.
        click(done, R.id.but_share);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    // ---------------------------------------------------------------- the checks and branches

    @Test
    public void aBillNeedsAKnownMerchantAndSensibleAmounts() {
        // An intent with no merchant id makes the bill screen close at once with a toast.
        Intent noMerchant = new Intent(RuntimeEnvironment.getApplication(), AddMerchantRecord.class);
        assertTrue(open(AddMerchantRecord.class, noMerchant).isFinishing());
        assertEquals("无效的商家编号", ShadowToast.getTextOfLatestToast());
        // The same intent with an unknown id is refused with a different toast.
        assertTrue(open(AddMerchantRecord.class, new Intent(noMerchant).putExtra("merchantId", "9999")).isFinishing());
        assertEquals("商家不存在", ShadowToast.getTextOfLatestToast());

        AddMerchantRecord record = billScreen("1002");
        EditText total = (EditText) record.findViewById(R.id.ed_total_price);
        EditText noDiscount = (EditText) record.findViewById(R.id.ed_nodiscount_money);
        // With no amount entered, confirming only toasts.
        click(record, R.id.but_confirm);
        assertEquals("请输入您在商家的消费金额！", ShadowToast.getTextOfLatestToast());
        // An amount that does not parse as a number is refused on confirm.
        total.setText("1.2.3");
        click(record, R.id.but_confirm);
        assertEquals("消费金额错误,请重新输入！", ShadowToast.getTextOfLatestToast());
        // A valid total, but the non-discount box is ticked and left empty, which is refused next.
        total.setText("100");
        ((CheckBox) record.findViewById(R.id.cb_isVoucher)).setChecked(true);
        click(record, R.id.but_confirm);
        assertEquals("请输入不享受优惠金额！", ShadowToast.getTextOfLatestToast());
        // 120 not discounted is more than the 100 total, so it is refused as well.
        noDiscount.setText("120");
        click(record, R.id.but_confirm);
        assertEquals("请输入不享受优惠金额不能大于消费总额！", ShadowToast.getTextOfLatestToast());
        // None of the refusals closes the screen.
        assertFalse(record.isFinishing());

        // a bill the merchant's payment link sets: the amounts can't be changed
        AddMerchantRecord preset = open(AddMerchantRecord.class, new Intent(noMerchant).putExtra("merchantId", "1002")
                .putExtra("merchantName", "慢时光咖啡").putExtra("totalprice", 88.0).putExtra("nodiscountmoney", 8.0));
        assertEquals("88.00", text(preset, R.id.ed_total_price));
        assertFalse(preset.findViewById(R.id.ed_total_price).isEnabled());
        assertEquals("8.00", text(preset, R.id.ed_nodiscount_money));
        assertFalse(preset.findViewById(R.id.cb_isVoucher).isEnabled());
        // 88 less the 8 not discounted is 80, at 0.9 that is 72 cash plus 8 huibi; with the 8
        // added, the cash is 80 and the huibi 8.
        assertEquals("需支付现金80.00元+8.00个惠币", text(preset, R.id.txt_use_money));
    }

    @Test
    public void payingChecksTheChoiceAndThePasswordAndPaysARestInCash() {
        // Without a bill in the intent, the pay screen closes at once with a toast.
        Intent noBill = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
        assertTrue(open(PayActivity.class, noBill).isFinishing());
        assertEquals("订单信息错误,请确认订单信息！", ShadowToast.getTextOfLatestToast());
        // the password changed on another device: log in again
        String mobile = loginNewMember();
        // The bill is made before the password changes, so it belongs to the member whose login
        // then goes stale.
        O2OOrderInfo earlier = bill("1002", 10, 0);
        RestUtil rest = new RestUtil();
        // The reset asks the server for a code, which the stub server hands back through lastCode
        // for the second request.
        rest.post(new ResetPasswordCodeRequest(mobile), BaseResponse.class);
        rest.post(new ResetPasswordRequest(mobile, MD5Util.MD5("xyz789"), ShopServer.lastCode(mobile)), BaseResponse.class);
        // Opening the pay screen with the old login makes the app toast, log out and move to the
        // login screen.
        PayActivity stale = payScreen(earlier);
        assertEquals("您的密码已更改请重新登录！", ShadowToast.getTextOfLatestToast());
        next(stale, LoginActivity.class);
        assertFalse(LoginManage.isLogin());

        // A new member with only 30 in cash against a 100 bill.
        payingMember(30);
        O2OOrderInfo bill = bill("1002", 100, 0);
        PayActivity pay = payScreen(bill);
        // Paying with no option chosen is refused.
        click(pay, R.id.but_pay);
        assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) pay.findViewById(R.id.chb_balance_pay)).setChecked(true);
        // Ticking the balance takes the 30 off, leaving 70 to pay.
        assertEquals("￥70.00", text(pay, R.id.tv_pay_money));
        // A remainder with no option for it is refused as well.
        click(pay, R.id.but_pay);
        assertEquals("您还有部分金额未选择支付方式，请选择支付方式！", ShadowToast.getTextOfLatestToast());

        // Cash now takes the remainder, so paying moves on to the password.
        click(pay, R.id.ctv_offlinepay);
        payWithPassword(pay, "");
        assertEquals("请输入支付密码!", ShadowToast.getTextOfLatestToast());
        // A wrong password shows a failure dialog and leaves the bill unpaid at status 0.
        payWithPassword(pay, "000000");
        assertTrue(dialogText().contains("订单支付失败,支付密码错误"));
        dialogButton("确定");
        assertEquals(0, serverBill(bill.getOrderNo()).getOrderStatues());

        // the balance pays 30 and the rest goes to the cash payment
        payWithPassword(pay, PAY_PASSWORD);
        // The balance part is paid and the server reports status 1, with the rest still due in
        // cash.
        assertEquals(1, serverBill(bill.getOrderNo()).getOrderStatues());
        assertEquals(0, account().getCashBalance(), 0.001);
        // The cash screen shows both the 30 the balance paid and the 70 still owed.
        OffLinePayActivity offline = open(OffLinePayActivity.class, next(pay, OffLinePayActivity.class));
        assertEquals("￥30.00", text(offline, R.id.tv_balance_pay));
        assertEquals("￥70.00", text(offline, R.id.tv_pay_offline_money));
    }

    @Test
    public void alipayWechatAndUnionpayLeaveTheBillUnpaid() throws Exception {
        // A member with no cash, since none of these options touches the balance.
        loginNewMember();
        O2OOrderInfo bill = bill("1002", 100, 0);
        PayActivity pay = payScreen(bill);

        click(pay, R.id.ctv_alixpay);
        click(pay, R.id.but_pay);
        // Alipay answers on its own thread
        for (int i = 0; i < 100 && !dialogText().contains("支付提示"); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(dialogText().contains("支付失败，未知错误！"));
        dialogButton("确定");

        click(pay, R.id.ctv_wxpay);
        click(pay, R.id.but_pay);
        // In the test no app can take the payment intent, so the screen only toasts.
        assertEquals("无法打开微信支付，请确认已安装微信！", ShadowToast.getTextOfLatestToast());

        click(pay, R.id.ctv_unionpay);
        click(pay, R.id.but_pay);
        // The outside screen's class is named in full, since it shares its simple name with the
        // app's pay screen.
        Intent unionpay = next(pay, com.unionpay.uppay.PayActivity.class);
        // The outside screen is given a transaction number taken from the server.
        assertNotNull(unionpay.getStringExtra("tn"));
        // A cancel result from the outside screen is handed back by hand, and the screen must
        // answer with a dialog and stay open.
        shadowOf(pay).receiveResult(unionpay, Activity.RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
        idle();
        assertTrue(dialogText().contains("您已取消使用银联支付订单！"));
        assertFalse(pay.isFinishing());
        // None of the three attempts changes the bill on the server.
        assertEquals(0, serverBill(bill.getOrderNo()).getOrderStatues());
    }

    @Test
    public void theWaitIsLeftOnlyAfterAskingAndLeadsHomeOrToTheOrders() {
        loginNewMember();
        O2OOrderInfo bill = bill("1002", 60, 0);
        // The cash screen is opened directly with a bill, skipping the pay screen.
        OffLinePayActivity offline = open(OffLinePayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OffLinePayActivity.class).putExtra("O2O_Order", bill));
        click(offline, R.id.but_pay);
        OffLinePayWaitActivity waiting = open(OffLinePayWaitActivity.class, next(offline, OffLinePayWaitActivity.class));

        // The back key does not leave the wait but asks first.
        waiting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialogText().contains("确定要退出等待吗？退出后可以在订单列表查看订单状态。"));
        // Cancelling the question keeps the waiting screen open.
        dialogButton("取消");
        assertFalse(waiting.isFinishing());
        // The orders button opens the order list from the waiting screen.
        click(waiting, R.id.but_to_order);
        next(waiting, OrderListActivity.class);

        // A fresh waiting screen for the same bill, to try its home button.
        OffLinePayWaitActivity again = open(OffLinePayWaitActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OffLinePayWaitActivity.class).putExtra("O2O_Order", bill));
        click(again, R.id.but_to_index);
        Intent home = next(again, MainActivity.class);
        // The main screen is opened with FLAG_ACTIVITY_CLEAR_TOP, so the screens above it are
        // dropped.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        OffLinePayWaitActivity third = open(OffLinePayWaitActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OffLinePayWaitActivity.class).putExtra("O2O_Order", bill));
        // The back button asks the same question, and confirming it closes the screen.
        click(third, R.id.but_barck);
        dialogButton("确定");
        assertTrue(third.isFinishing());
    }

    @Test
    public void anEvaluationNeedsItsPaidBillTakesAlbumPhotosAndIsGivenOnce() throws Exception {
        // An evaluation screen with no bill closes at once with a toast.
        assertTrue(open(AddEvaluateActivity.class, new Intent()).isFinishing());
        assertEquals("订单信息错误,请确认订单信息！", ShadowToast.getTextOfLatestToast());

        loginNewMember();
        O2OOrderInfo bill = bill("2002", 10, 0);
        Intent evaluateIntent = new Intent(RuntimeEnvironment.getApplication(), AddEvaluateActivity.class).putExtra("O2O_Order", bill);
        // The evaluation screen is opened for a bill that has not been paid.
        AddEvaluateActivity early = open(AddEvaluateActivity.class, evaluateIntent);
        ((RatingBar) early.findViewById(R.id.ratingbar_add)).setRating(5);
        // The refusal comes only on save, after a score is given, and the screen stays open for
        // the steps below.
        click(early, R.id.but_eavlu_save);
        assertEquals("订单未完成支付，不能评价", ShadowToast.getTextOfLatestToast());

        // a photo picked from the album, and taken out again
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The album file is put in the cache folder, where the app can read it by path.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        Files.copy(new File("src/main/res/drawable/add_phot_ico.png").toPath(), photo.toPath());
        Uri picked = Uri.parse("content://gallery/images/7");
        // A cursor with a single DATA column maps the picked content URI to the file's path, as
        // the media store would.
        RoboCursor album = new RoboCursor();
        album.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        album.setResults(new Object[][] { { photo.getPath() } });
        // The content resolver answers queries for that URI with this cursor.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(picked, album);
        GridView photos = (GridView) early.findViewById(R.id.gv_uploadimage);
        photos.performItemClick(null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_photo_pick).performClick();
        // The album is not launched; its pick intent is read, and the chosen URI is returned as
        // the result data.
        Intent pick = shadowOf(early).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(early).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        assertEquals(2, photos.getAdapter().getCount());
        // The close mark on the photo's cell removes it, leaving only the extra cell.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.img_close).performClick();
        assertEquals(1, photos.getAdapter().getCount());

        // Paying in cash and having the merchant confirm makes the same bill evaluable, on the
        // screen already open.
        DataInterface.OfflinePayOrder(bill.getOrderNo(), LoginManage.getId());
        ShopServer.confirmOffline(bill.getOrderNo(), true);
        click(early, R.id.but_eavlu_save);
        next(early, AddEvaluateResultActivity.class);
        // The evaluation was saved without the removed photo.
        assertEquals(0, DataInterface.GetMerchantEvaluates("2002", 1).getData().getDatas().get(0).getPhotos().size());
        // Reopening with the same intent gives a second evaluation for the same bill, which the
        // server refuses.
        AddEvaluateActivity twice = open(AddEvaluateActivity.class, evaluateIntent);
        ((RatingBar) twice.findViewById(R.id.ratingbar_add)).setRating(3);
        click(twice, R.id.but_eavlu_save);
        assertEquals("订单已评价", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAveragePriceThatIsNoNumberIsAskedForAgain() {
        loginNewMember();
        AddEvaluateActivity evaluate = open(AddEvaluateActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AddEvaluateActivity.class).putExtra("O2O_Order", bill("2002", 10, 0)));
        ((RatingBar) evaluate.findViewById(R.id.ratingbar_add)).setRating(5);
        // A lone dot does not parse as a price, so save asks for the average price again.
        type(evaluate, R.id.edt_avgPrice, ".");
        click(evaluate, R.id.but_eavlu_save);
        assertEquals("请输入正确的人均价格！", ShadowToast.getTextOfLatestToast());
    }
}
