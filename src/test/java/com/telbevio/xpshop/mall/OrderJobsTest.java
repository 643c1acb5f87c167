/*
 * Drives checkout under Robolectric. OrderSteps server calls give a fresh member its addresses,
 * pay password, balance and cart contents. The cart tab then checks out into ConfirmOrderActivity,
 * whose submit either stops with a toast or dialog or starts the result screen. The result and pay
 * screens are also built directly from the extras the previous screen passes, so each can be
 * tested alone, and pickers hand their answers back through receiveResult. After submitting, tests
 * read the order, balance and cart back from the server to check what the screens caused.
 */
package com.telbevio.xpshop.mall;

import static com.telbevio.xpshop.mall.OrderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hz.hzshop.Activity.GohihiWebActivity;
import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;
import com.hz.hzshop.widget.AlertDialogEx;
import com.hz.stubserver.ShopServer;
import com.telbevio.xpshop.entity_new.MoShippingAddress;
import com.telbevio.xpshop.entity_new.request.MyCartProductsRequest;
import com.telbevio.xpshop.entity_new.request.UserCenterRequest;
import com.telbevio.xpshop.entity_new.response.MyCartProductsResponse;
import com.telbevio.xpshop.entity_new.response.OrderDetailResponse;
import com.telbevio.xpshop.entity_new.response.OrderResponse;
import com.telbevio.xpshop.entity_new.response.UserCenterResponse;
import com.telbevio.xpshop.user.AddressActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Confirming and submitting an order, its result, paying it online, its products. */
public class OrderJobsTest extends AppTest {

    /** The cart tab with every row ticked, checked out: the order confirmation the cart opens. */
    private static ConfirmOrderActivity checkout() {
        // Tab btnModule4 is the cart. Each row's checkbox is clicked once, so the confirm screen
        // receives every product in the cart.
        Activity car = tab(R.id.btnModule4);
        for (View row : rows((ListView) car.findViewById(R.id.lv_car))) {
            row.findViewById(R.id.car_item_checkbox).performClick();
        }
        car.findViewById(R.id.btn_submit).performClick();
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                shadowOf(car).getNextStartedActivity()).setup().get();
        idle();
        return confirm;
    }

    /**
     * Answers the intent the submit started, or null when the confirm screen stops the submission
     * with a toast or dialog and starts nothing.
     */
    private static Intent submit(ConfirmOrderActivity confirm) {
        confirm.findViewById(R.id.btn_submit).performClick();
        idle();
        return shadowOf(confirm).getNextStartedActivity();
    }

    /** The result screen as ConfirmOrderActivity opens it. */
    private static ConfirmOrderResultActivity resultScreen(OrderResponse order, String payType, int payTypeId) {
        // The extras mirror what the confirm screen passes: orderResult is the serialized
        // OrderResponse, orderPlay the pay type label and orderPlayId its id (1 online, 2 cash on
        // delivery).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderResultActivity.class)
                .putExtra("orderResult", order).putExtra("orderPlay", payType).putExtra("orderPlayId", payTypeId)
                .putExtra("orderTitle", "蓝牙耳机 Air").putExtra("orderDesc", "蓝牙耳机 Air黑色 标准");
        ConfirmOrderResultActivity result = Robolectric.buildActivity(ConfirmOrderResultActivity.class, intent).setup().get();
        idle();
        return result;
    }

    @Test
    public void anOrderFromTheCartPaidFromTheBalanceIsPaidAndLeavesTheCart() {
        String member = loginNewMember();
        addAddress(member, "张三");
        setPayPassword(member, "135790");
        ShopServer.recharge(member, 500);
        addToCart(member, EARPHONES, 1);

        ConfirmOrderActivity confirm = checkout();
        assertEquals("张三", text(confirm, R.id.tv_name));
        assertEquals("在线支付", text(confirm, R.id.tv_payment));
        assertEquals("快递", text(confirm, R.id.tv_delivery));
        // One earphone set costs 129.00 with no huibi part. The 500.00 balance covers it, so the
        // full 129.00 is drawn from the balance.
        assertEquals("￥129.00 + 0.0惠币", text(confirm, R.id.text_order_price));
        assertEquals("500.00元", text(confirm, R.id.txt_select_money));
        assertEquals("129.00元", text(confirm, R.id.txt_use_money));

        confirm.findViewById(R.id.btn_submit).performClick(); // paying from the balance asks for the pay password
        dialogField().setText("135790");
        clickDialogButton(AlertDialogEx.BUTTON_CONFIRM);
        Intent result = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ConfirmOrderResultActivity.class.getName(), result.getComponent().getClassName());
        OrderResponse order = (OrderResponse) result.getSerializableExtra("orderResult");
        // Nothing is left to pay because the balance covered all 129.00, and the confirm screen
        // closes once the result screen starts.
        assertEquals(0, order.getNeedPayMoney().doubleValue(), 0);
        assertEquals("在线支付", result.getStringExtra("orderPlay"));
        assertTrue(confirm.isFinishing());

        assertEquals(2, orderDetail(order.getOrderNo()).getOrderStatusId()); // 已付款
        // Worked balance: 500 minus 129 leaves 371. The cart is empty afterwards.
        assertEquals(371, new RestUtil().post(new UserCenterRequest(member, LoginManage.getPassword()),
                UserCenterResponse.class).getUserCenter().getCashBalance(), 0.001);
        assertTrue(new RestUtil().post(new MyCartProductsRequest(member), MyCartProductsResponse.class)
                .getCartProducts().isEmpty());
    }

    @Test
    public void anotherAddressDeliveryAndCouponGoIntoAnOrderPaidOnline() {
        String member = loginNewMember();
        addAddress(member, "张三");
        addAddress(member, "李四");
        addToCart(member, EARPHONES, 1);
        ConfirmOrderActivity confirm = checkout();

        confirm.findViewById(R.id.ly_addr).performClick();
        // The same request intent starts the address picker and later carries its result back, so
        // the confirm screen matches the result to its request.
        Intent pick = shadowOf(confirm).getNextStartedActivityForResult().intent;
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
        List<View> rows = rows((ListView) addresses.findViewById(R.id.lv_addresslist));
        assertEquals("李四", rowText(rows.get(1), R.id.address_username_text));
        ((ListView) addresses.findViewById(R.id.lv_addresslist)).performItemClick(rows.get(1), 1, 1);
        ShadowActivity picked = shadowOf(addresses);
        assertTrue(addresses.isFinishing());
        // The picker finishes on the row tap. Robolectric does not route results between
        // activities, so its result code and intent are delivered to the confirm screen by hand.
        shadowOf(confirm).receiveResult(pick, picked.getResultCode(), picked.getResultIntent());
        idle();
        assertEquals("李四", text(confirm, R.id.tv_name));
        assertEquals("快递", text(confirm, R.id.tv_delivery));

        confirm.findViewById(R.id.ly_delivery).performClick();
        clickDialogItem("EMS");
        // Choosing that delivery entry sets the freight to 20.00.
        assertEquals("￥20.00", text(confirm, R.id.text_order_freight));
        confirm.findViewById(R.id.ly_coupon).performClick();
        clickDialogItem("新人满100减10元");
        clickDialogButton(AlertDialogEx.BUTTON_CONFIRM);
        assertEquals("优惠券使用成功", ShadowToast.getTextOfLatestToast());
        // After this click the balance section is gone. Submitting then asks for no pay password,
        // and the order is left unpaid with status id 0.
        confirm.findViewById(R.id.cb_using_balance).performClick();
        assertEquals(View.GONE, confirm.findViewById(R.id.account_pay_view).getVisibility());

        OrderResponse order = (OrderResponse) submit(confirm).getSerializableExtra("orderResult");
        // Worked total: 129.00 goods plus 20.00 freight minus the 10.00 coupon leaves 139.00 to
        // pay.
        assertEquals(139, order.getNeedPayMoney().doubleValue(), 0.001);
        OrderDetailResponse detail = orderDetail(order.getOrderNo());
        assertEquals(0, detail.getOrderStatusId());
        assertEquals("李四", detail.getShippingUser());
        assertEquals("EMS", detail.getShippingType());
        assertEquals(10, detail.getLessMoney().doubleValue(), 0.001);
    }

    @Test
    public void submittingChecksTheAddressTheHuibiThePayPasswordAndTheDelivery() {
        String member = loginNewMember(); // holds the 50 huibi given at registration
        addToCart(member, 321, 2); // 便携音箱 Mini: 199.00 + 50 huibi each
        ConfirmOrderActivity confirm = checkout();
        // Two speakers at 199.00 plus 50 huibi each come to 398.00 and 100 huibi.
        assertEquals("￥398.00 + 100.0惠币", text(confirm, R.id.text_order_price));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.cb_huibi_cz).getVisibility());
        // With no address yet, submit starts nothing and only toasts.
        assertEquals(null, submit(confirm));
        assertEquals("请选择收货地址!", ShadowToast.getTextOfLatestToast());

        addAddress(member, "王五");
        // A fresh confirm screen is opened so it loads the address just added.
        confirm = checkout();
        assertEquals(null, submit(confirm));
        // The order needs 100 huibi but the member holds only 50, so a dialog blocks it.
        assertEquals("惠币余额不足,无法提交订单!", dialogMessage());
        confirm.findViewById(R.id.cb_huibi_cz).performClick(); // the huibi missing are paid in cash
        confirm.findViewById(R.id.btn_submit).performClick();
        // Confirming with the password field empty gives the missing-password toast. The second
        // try fills the field, but this member never set a pay password, so that refusal is
        // toasted.
        clickDialogButton(AlertDialogEx.BUTTON_CONFIRM);
        assertEquals("请输入支付密码!", ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.btn_submit).performClick();
        dialogField().setText("135790");
        clickDialogButton(AlertDialogEx.BUTTON_CONFIRM);
        assertEquals("未设置账户支付密码", ShadowToast.getTextOfLatestToast());

        MoShippingAddress far = addFarAddress(member, "赵六");
        confirm.findViewById(R.id.ly_addr).performClick();
        Intent pick = shadowOf(confirm).getNextStartedActivityForResult().intent;
        // The result is built by hand with the extras an address pick carries, pointing at the far
        // address.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("shippingAddressId", far.getShippingAddressId()).putExtra("addr", far.getDetailAddress())
                .putExtra("name", far.getInceptMan()).putExtra("phone", far.getMobile())
                .putExtra("areaid", far.getAreaId()).putExtra("cityid", far.getCityId()));
        idle();
        // No freight is found for that area, so a toast appears and no delivery type is set.
        // Submitting then asks for one.
        assertEquals("获取运费信息错误！", ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择配送方式!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theResultOfAnUnpaidOnlineOrderOffersToPayIt() {
        String member = loginNewMember();
        addAddress(member, "张三");
        OrderResponse order = order(EARPHONES, 1, 1, 1, null);

        ConfirmOrderResultActivity result = resultScreen(order, "在线支付", 1);
        assertEquals(order.getOrderNo(), text(result, R.id.tv_ordernumber));
        // The result screen prints the amount with one decimal, unlike the two decimals on the
        // confirm screen.
        assertEquals("￥129.0", text(result, R.id.tv_needPayMoney));
        assertEquals("立即支付", text(result, R.id.but_order_play));
        // An unpaid order opens no dialog, unlike the paid order in the next test.
        assertFalse(dialog() != null && dialog().isShowing());
        result.findViewById(R.id.but_order_play).performClick();
        Intent pay = shadowOf(result).getNextStartedActivity();
        assertEquals(ConfirmPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.getOrderNo(), pay.getStringExtra("OrderNo"));
        assertEquals(129, pay.getDoubleExtra("payMoney", 0), 0.001);
        // Paying starts the pay screen with the order number and amount, and the result screen
        // finishes.
        assertTrue(result.isFinishing());
    }

    @Test
    public void aPaidOrderOffersItsActivityAndACashOnDeliveryOrderGoesToTheOrderList() {
        String member = loginNewMember();
        addAddress(member, "张三");
        setPayPassword(member, "135790");
        ShopServer.recharge(member, 500);

        // Given a pay password, order() pays from the recharged balance. The amount-due line is
        // hidden, and a dialog offers an activity whose confirm opens the web screen with the page
        // address in ToURL.
        ConfirmOrderResultActivity result = resultScreen(order(EARPHONES, 1, 1, 1, "135790"), "在线支付", 1);
        assertEquals(View.GONE, result.findViewById(R.id.line_needPayMoney).getVisibility());
        assertEquals("您获得一次参加恭喜获得一次惠币抽奖机会活动的机会，是否参加！", dialogMessage());
        clickDialogButton(AlertDialogEx.BUTTON_CONFIRM);
        Intent web = shadowOf(result).getNextStartedActivity();
        assertEquals(GohihiWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.mall.example/vshop_DrawDetail.aspx", web.getStringExtra("ToURL"));

        // For a cash-on-delivery order, the button opens the order list instead of the pay screen.
        result = resultScreen(order(EARPHONES, 1, 1, 2, null), "货到付款", 2);
        assertEquals("查看订单", text(result, R.id.but_order_play));
        result.findViewById(R.id.but_order_play).performClick();
        assertEquals(OrderListActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    /** The pay screen as the result screen opens it. */
    private static ConfirmPayActivity payScreen(String orderNo, double money, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmPayActivity.class)
                .putExtra("OrderNo", orderNo).putExtra("payMoney", money).putExtra("orderTitle", title)
                .putExtra("orderDesc", "蓝牙耳机 Air黑色 标准");
        return Robolectric.buildActivity(ConfirmPayActivity.class, intent).setup().get();
    }

    @Test
    public void payingOnlineThroughAlipayOrUnionPayLeavesTheOrderUnpaidAndSaysSo() throws Exception {
        loginNewMember();
        addAddress(LoginManage.getName(), "张三");
        String orderNo = placeOrder(EARPHONES, 1, 1);
        ConfirmPayActivity pay = payScreen(orderNo, 129, "蓝牙耳机 Air");
        assertEquals("129.0元", text(pay, R.id.tv_price));

        pay.findViewById(R.id.ctv_alixpay).performClick();
        pay.findViewById(R.id.btn_ok).performClick();
        // Polls at most 100 times with 50 ms pauses (about five seconds) for the failure dialog.
        // Each pass runs idle() so results posted from that thread get handled.
        for (int wait = 0; wait < 100 && (dialog() == null || !dialog().isShowing()); wait++) {
            Thread.sleep(50); // PayTask.pay runs on a thread of its own
            idle();
        }
        assertEquals("支付失败，未知错误！", dialogMessage());
        clickDialogButton(AlertDialogEx.BUTTON_CONFIRM);

        pay.findViewById(R.id.ctv_unionpay).performClick();
        pay.findViewById(R.id.btn_ok).performClick();
        idle();
        // The second pay type starts the plugin activity for a result. Its tn extra begins with TN
        // followed by the order number.
        ShadowActivity.IntentForResult unionPay = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), unionPay.intent.getComponent().getClassName());
        assertTrue(unionPay.intent.getStringExtra("tn").startsWith("TN" + orderNo));
        PayActivity plugin = Robolectric.buildActivity(PayActivity.class, unionPay.intent).setup().get();
        // The result the plugin sets during setup is fed back to the pay screen, which answers
        // with a cancelled-payment dialog.
        shadowOf(pay).receiveResult(unionPay.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        idle();
        assertEquals("您已取消使用银联支付订单！", dialogMessage());

        // Both failed payments leave the pay screen open with a cancelled result, and the server
        // still holds status id 0.
        assertFalse(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertEquals(0, orderDetail(orderNo).getOrderStatusId());
    }

    @Test
    public void thePayScreenWantsAPayTypeAnOrderAndAnAmount() {
        ConfirmPayActivity pay = payScreen("202601010001", 10, "蓝牙耳机 Air");
        // With no pay type chosen, tapping OK only toasts and the screen stays open.
        pay.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        // A null orderTitle makes the screen finish at once with the order-number toast. A zero
        // amount finishes it with the already-paid toast.
        assertTrue(payScreen("202601010001", 10, null).isFinishing());
        assertEquals("订单号错误！无法进行支付，请确认！", ShadowToast.getTextOfLatestToast());
        assertTrue(payScreen("202601010001", 0, "蓝牙耳机 Air").isFinishing());
        assertEquals("订单号无支付金额，请确认是否已支付完！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theProductsOfTheOrderBeingConfirmedAndOfAPlacedOrderAreListed() {
        String member = loginNewMember();
        addAddress(member, "张三");
        addToCart(member, BEEF, 3);
        ConfirmOrderActivity confirm = checkout();
        // The detail row opens the product list of the order being confirmed: one line, quantity
        // 3.
        confirm.findViewById(R.id.ly_detail).performClick();
        Activity list = Robolectric.buildActivity(OrderProductListActivity.class,
                shadowOf(confirm).getNextStartedActivity()).setup().get();
        List<View> rows = rows((ListView) list.findViewById(R.id.order_product_lv));
        assertEquals(1, rows.size());
        assertEquals("手撕牛肉干", rowText(rows.get(0), R.id.product_name));
        assertEquals("P3003", rowText(rows.get(0), R.id.pro_no));
        assertEquals("3", rowText(rows.get(0), R.id.pro_number));

        String orderNo = placeOrder(EARPHONES, 1, 2);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("ordernumber", orderNo)).setup().get();
        idle();
        // For a placed order of two earphone sets, the product count on its detail opens the same
        // list screen.
        detail.findViewById(R.id.txt_product_num).performClick();
        list = Robolectric.buildActivity(OrderProductListActivity.class, shadowOf(detail).getNextStartedActivity())
                .setup().get();
        rows = rows((ListView) list.findViewById(R.id.order_product_lv));
        assertEquals("蓝牙耳机 Air", rowText(rows.get(0), R.id.product_name));
        assertEquals("2", rowText(rows.get(0), R.id.pro_number));
    }
}
