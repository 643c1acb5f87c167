/*
 * Drives the cash-payment flow end to end: newBill makes a member's bill through DataInterface,
 * the offline-pay screen declares it paid and starts the wait screen, and pushes for that order
 * then decide whether the wait screen opens the evaluation screen or just closes. The server side
 * is told the merchant's answer through ShopServer before each push, so screen and server agree. A
 * separate test evaluates a paid bill and taps a share target on the result screen, checking that
 * the popup closes and a failure dialog follows. Each test makes its own bill by calling newBill.
 */
package com.hz.o2o;

import static com.hz.hzshop.testing.Pushes.clickDialogButton;
import static com.hz.hzshop.testing.Pushes.push;
import static com.hz.hzshop.testing.Pushes.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;
import com.hz.stubserver.ShopServer;
import com.telbevio.xpshop.entity_new.O2OOrderInfo;
import com.telbevio.xpshop.util.DataInterface;
import com.telbevio.xpshop.util.LoginManage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The merchant's answer to a cash bill, pushed, and sharing the merchant after evaluating. */
public class MerchantPushAndShareJobsTest extends AppTest {

    /**
     * Robolectric's application, used to build the screens' intents and to read the app name that
     * prefixes the expected dialog texts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A new member's bill of 100 at a merchant, as the discount screen makes it. */
    private static O2OOrderInfo newBill() {
        loginNewMember();
        // The login must come first, because LoginManage.getId() supplies the member id sent with
        // the order; 100 is the bill amount, and getData() unwraps the server response into the
        // order.
        return DataInterface.MerPayMerchantOrder("1001", LoginManage.getId(), 100, 0).getData();
    }

    /** The wait screen after the member declared the bill paid in cash (OffLinePayActivity, as PayActivity opens it). */
    private OffLinePayWaitActivity waitingForTheMerchant(O2OOrderInfo bill) {
        // The bill travels under the "O2O_Order" extra, the same key the evaluation screen's
        // intent is later checked for.
        OffLinePayActivity pay = Robolectric.buildActivity(OffLinePayActivity.class,
                new Intent(app, OffLinePayActivity.class).putExtra("O2O_Order", bill)).setup().get();
        // The pay click posts its work to the main looper, and idling runs it so the started wait
        // screen is recorded before it is read.
        pay.findViewById(R.id.but_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The wait screen is built from the very intent the pay screen started, so it carries
        // whatever extras that screen put in.
        return Robolectric.buildActivity(OffLinePayWaitActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theMerchantsConfirmationReachesTheWaitAndLeadsToTheEvaluation() {
        O2OOrderInfo bill = newBill();
        OffLinePayWaitActivity waiting = waitingForTheMerchant(bill);

        // The server must hold the confirmation before the push arrives; true means confirmed, and
        // the call reports whether the stub server accepted it.
        assertTrue(ShopServer.confirmOffline(bill.getOrderNo(), true));
        // Push type 2 for this order number, with the last flag false, unlike the refusal test
        // below.
        push(2, bill.getOrderNo(), "商家已确认您的付款", false);

        // shownDialog gives title and message joined by a bar, which is why the app name comes
        // first.
        assertEquals(app.getString(R.string.app_name) + "|商家已确认您的支付信息，快去评价一下吧！", shownDialog());
        clickDialogButton("确认");
        // Pressing the dialog's button both starts the evaluation screen with the same order and
        // finishes the wait screen, as the next three checks show.
        Intent next = shadowOf(waiting).getNextStartedActivity();
        assertEquals(AddEvaluateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(bill.getOrderNo(), ((O2OOrderInfo) next.getSerializableExtra("O2O_Order")).getOrderNo());
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void aRefusalInANotificationClosesTheWaitAndAnswersForOtherBillsAreIgnored() {
        O2OOrderInfo bill = newBill();
        OffLinePayWaitActivity waiting = waitingForTheMerchant(bill);

        // Appending a digit gives an order number other than the waiting one, so this refusal must
        // show no dialog at all.
        push(3, bill.getOrderNo() + "9", "商家拒绝了您的付款", false);
        assertNull(shownDialog());

        assertTrue(ShopServer.confirmOffline(bill.getOrderNo(), false));
        // The refusal for the waiting order itself, sent with the last flag true, after the server
        // has recorded it.
        push(3, bill.getOrderNo(), "商家拒绝了您的付款", true);
        assertEquals(app.getString(R.string.app_name) + "|商家拒绝了您的支付信息，如有问题请与商家联系！", shownDialog());
        clickDialogButton("确认");
        assertTrue(waiting.isFinishing());
        // A refusal only finishes the wait; no further screen is started.
        assertNull(shadowOf(waiting).getNextStartedActivity());
    }

    @Test
    public void theMerchantIsSharedAfterEvaluating() {
        O2OOrderInfo bill = newBill();
        // Pays, confirms and evaluates the bill through the server directly, so no screens are
        // needed before the result screen.
        DataInterface.OfflinePayOrder(bill.getOrderNo(), LoginManage.getId());
        ShopServer.confirmOffline(bill.getOrderNo(), true);
        O2OOrderInfo evaluated = DataInterface.AddEvaluateOrder(bill.getOrderNo(), LoginManage.getId(), "锅底很香",
                5, 100, new ArrayList<String>()).getData();
        // The returned order is marked as evaluated before it is handed to the result screen.
        evaluated.setIsEvaluate(1);
        AddEvaluateResultActivity result = Robolectric.buildActivity(AddEvaluateResultActivity.class,
                new Intent(app, AddEvaluateResultActivity.class).putExtra("O2O_Order", evaluated)).setup().get();

        result.findViewById(R.id.but_share).performClick();
        // The share button shows a popup window, taken as the latest one the application shadow
        // recorded.
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // Choosing a share target closes the popup at once; its outcome is only reported after the
        // main looper runs.
        shadowOf((GridView) share.getContentView().findViewById(R.id.gridview_share)).clickFirstItemContainingText("QQ空间");
        assertFalse(share.isShowing());
        shadowOf(Looper.getMainLooper()).idle();

        // Expected title and message of the failure dialog, joined by a bar.
        assertEquals("分享提示|分享失败！未安装手机QQ[-6]", shownDialog());
    }
}
