/*
 * Drives the member's order screens under Robolectric. Each test logs in a fresh member and
 * creates addresses and orders through the OrderSteps server helpers. It then builds the order
 * list, detail and shipping-log activities from the intents one screen starts for the next, and
 * reads their views. Afterwards orderDetail reads the order back, so each screen action is checked
 * against what the server holds.
 */
package com.telbevio.xpshop.mall;

import static com.telbevio.xpshop.mall.OrderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;
import com.hz.hzshop.widget.AlertDialogEx;
import com.hz.stubserver.ShopServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My orders, an order's detail, cancelling, confirming receipt and the shipping log. */
public class MyOrderJobsTest extends AppTest {

    /** An order's detail as the order list opens it. */
    private static OrderDetailActivity detail(String orderNo) {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("ordernumber", orderNo)).setup().get();
        // idle() runs before the screen is handed back, so work the screen queued during setup is
        // done before callers read its views.
        idle();
        return detail;
    }

    /**
     * Answers the raw visibility constant, so tests compare it with View.VISIBLE or View.GONE, not
     * with a boolean.
     */
    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void myOrdersListThisMonthsOrdersPageByPageAndOpenOne() {
        String member = loginNewMember();
        addAddress(member, "张三");
        // Eleven orders in all. The first is kept so it can be found after paging, and ten more
        // fill the first page.
        String first = placeOrder(BEEF, 2, 1);
        for (int n = 0; n < 10; n++) {
            placeOrder(BEEF, 2, 1);
        }

        Activity center = tab(R.id.btnModule5);
        center.findViewById(R.id.my_order).performClick();
        // Robolectric does not start the list by itself, so it is built from the intent that the
        // my_order click recorded.
        Activity orders = Robolectric.buildActivity(OrderListActivity.class, shadowOf(center).getNextStartedActivity())
                .setup().get();
        ListView list = (ListView) orders.findViewById(R.id.lv_car);
        List<View> rows = rows(list);
        // The first page holds ten rows with the newest order first, so the earliest order is not
        // listed yet.
        assertEquals(10, rows.size());
        assertTrue(rowText(rows.get(0), R.id.my_center_listview_pay_state_text).endsWith("未付款"));
        assertEquals("总价：￥49.00", rowText(rows.get(0), R.id.my_center_listview_money_text));

        // The pull loads a page holding only the eleventh order, so the rows go from 10 to 11 and
        // the earliest order lands at index 10.
        pullUp(list);
        rows = rows(list);
        assertEquals(11, rows.size());
        assertEquals("订单号：" + first, rowText(rows.get(10), R.id.my_center_listview_name_text));
        // The tap starts the detail with the order number under the extra ordernumber, the same
        // key detail() uses.
        list.performItemClick(rows.get(10), 10, 10);
        Intent open = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first, open.getStringExtra("ordernumber"));

        orders.findViewById(R.id.order_month1).performClick(); // the orders of before this month: none yet
        idle();
        assertEquals(View.VISIBLE, shown(orders, R.id.view_no_data));
    }

    @Test
    public void theDetailOfAnUnpaidOrderOffersToPayAndToCancelIt() {
        String member = loginNewMember();
        addAddress(member, "张三");
        String orderNo = placeOrder(EARPHONES, 1, 1);

        OrderDetailActivity detail = detail(orderNo);
        assertEquals(orderNo, text(detail, R.id.order_id_text));
        assertEquals("未付款", text(detail, R.id.order_state_text));
        assertEquals("张三", text(detail, R.id.order_user_name_text));
        assertEquals("共1款商品", text(detail, R.id.txt_product_num));
        assertEquals("去支付", text(detail, R.id.but_pay));
        assertEquals(View.VISIBLE, shown(detail, R.id.but_cancel));
        detail.findViewById(R.id.but_pay).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ConfirmPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The amount is the price of one earphone set, 129.00, passed as a double extra.
        assertEquals(129, pay.intent.getDoubleExtra("payMoney", 0), 0.001);
        assertEquals("蓝牙耳机 Air", pay.intent.getStringExtra("orderTitle"));

        detail.findViewById(R.id.but_cancel).performClick();
        assertEquals("是否要取消订单？", dialogMessage());
        // Confirming cancels the order on the server. The open screen updates in place: its state
        // text changes and the pay button goes away.
        clickDialogButton(AlertDialogEx.BUTTON_CONFIRM);
        assertEquals("取消订单成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("交易取消", text(detail, R.id.order_state_text));
        assertEquals(View.GONE, shown(detail, R.id.but_pay));
        // The server now holds status id 10 for the cancelled order.
        assertEquals(10, orderDetail(orderNo).getOrderStatusId());
    }

    @Test
    public void aShippedOrderShowsItsShippingLogAndItsReceiptIsConfirmed() {
        String member = loginNewMember();
        addAddress(member, "张三");
        String orderNo = order(EARPHONES, 1, 1, 2, null).getOrderNo(); // cash on delivery: confirmed at once
        OrderDetailActivity detail = detail(orderNo);
        assertEquals("已确认", text(detail, R.id.order_state_text));
        assertEquals(View.GONE, shown(detail, R.id.but_pay));
        assertEquals(View.GONE, shown(detail, R.id.but_cancel));

        assertTrue(ShopServer.ship(orderNo));
        // After ShopServer.ship a fresh detail screen is built so it loads the shipped state.
        detail = detail(orderNo);
        assertEquals("已发货", text(detail, R.id.order_state_text));
        // Once the order has shipped, the pay button opens the shipping log and the cancel button
        // confirms receipt.
        assertEquals("查看物流", text(detail, R.id.but_pay));
        detail.findViewById(R.id.but_pay).performClick();
        Activity log = Robolectric.buildActivity(OrderShipperActivity.class, shadowOf(detail).getNextStartedActivity())
                .setup().get();
        idle();
        assertEquals("顺丰速运", text(log, R.id.txt_wuliuName));
        // The waybill number is the order number behind a fixed prefix, and the log holds exactly
        // one entry.
        assertEquals("SF" + orderNo, text(log, R.id.txt_wuliuNum));
        ViewGroup entries = (ViewGroup) log.findViewById(R.id.wuliu_list);
        assertEquals(1, entries.getChildCount());
        assertTrue(((TextView) entries.getChildAt(0).findViewById(R.id.txt_content)).getText().toString()
                .endsWith("卖家已发货，快件已由顺丰速运揽收"));

        assertEquals("签收订单", text(detail, R.id.but_cancel));
        // Receipt works like cancelling: a confirm dialog, a toast and the state changed in place.
        // The server then holds status id 7.
        detail.findViewById(R.id.but_cancel).performClick();
        clickDialogButton(AlertDialogEx.BUTTON_CONFIRM);
        assertEquals("订单签收成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("已签收", text(detail, R.id.order_state_text));
        assertEquals(View.GONE, shown(detail, R.id.but_cancel));
        assertEquals(View.VISIBLE, shown(detail, R.id.but_pay));
        assertEquals(7, orderDetail(orderNo).getOrderStatusId());
    }

    @Test
    public void theDetailAndTheShippingLogWantAnOrderThatIsThere() {
        String member = loginNewMember();
        addAddress(member, "张三");
        String orderNo = placeOrder(EARPHONES, 1, 1);

        // Without the ordernumber extra, the detail finishes during setup and toasts. The shipping
        // log reads a different key, OrderNo, and toasts when that is missing.
        assertTrue(Robolectric.buildActivity(OrderDetailActivity.class, new Intent()).setup().get().isFinishing());
        assertEquals("无效订单号!", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(OrderShipperActivity.class, new Intent()).setup();
        assertEquals("订单号错误！", ShadowToast.getTextOfLatestToast());
        // An existing order that never shipped gets a toast and an empty log rather than a
        // finished screen.
        Activity log = Robolectric.buildActivity(OrderShipperActivity.class, new Intent().putExtra("OrderNo", orderNo))
                .setup().get();
        idle();
        assertEquals("订单无发货信息！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) log.findViewById(R.id.wuliu_list)).getChildCount());
    }

    @Test
    public void aRecreatedOrderScreenShowsOneList() {
        ActivityController<OrderListActivity> screen = Robolectric.buildActivity(OrderListActivity.class).setup();
        screen.recreate();
        idle();
        // After recreation, order_container must still hold exactly one child, not a second list.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.order_container)).getChildCount());
    }
}
