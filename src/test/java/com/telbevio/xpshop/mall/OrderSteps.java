package com.telbevio.xpshop.mall;

import static com.hz.hzshop.testing.AppTest.check;
import static com.hz.hzshop.testing.AppTest.idle;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.hz.hzshop.R;
import com.hz.hzshop.widget.AlertDialogEx;
import com.telbevio.xpshop.entity_new.Goods;
import com.telbevio.xpshop.entity_new.MoShippingAddress;
import com.telbevio.xpshop.entity_new.request.AdvancePaymentRequest;
import com.telbevio.xpshop.entity_new.request.LoginRequest;
import com.telbevio.xpshop.entity_new.request.OrderDetailRequest;
import com.telbevio.xpshop.entity_new.request.OrderInformationRequest;
import com.telbevio.xpshop.entity_new.request.OrderRequest;
import com.telbevio.xpshop.entity_new.request.ShippingAddressAddRequest;
import com.telbevio.xpshop.entity_new.request.ShippingAddressRequest;
import com.telbevio.xpshop.entity_new.request.ShoppingCartRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.entity_new.response.LoginResponse;
import com.telbevio.xpshop.entity_new.response.OrderDetailResponse;
import com.telbevio.xpshop.entity_new.response.OrderResponse;
import com.telbevio.xpshop.entity_new.response.ShippingAddressResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps the cart, order and address tests share: what the member did before (through the server, as the app's
 * other screens would), and reading and clicking screens and the app's dialogs.
 */
public class OrderSteps {
    /** Goods ids (SKUs) of stubs/server/shop-data.json: supplier 1 sells 311 (129.00), supplier 2 sells 611 (39.00). */
    public static final long EARPHONES = 311, BEEF = 611;

    /** The rows a list shows now, laid out. */
    public static List<View> rows(ListView list) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Pulls a list up by 300 px (a finger moving from its lower part upwards), as to load its next page. */
    public static void pullUp(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 400 - 60 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 100, 0));
        idle();
    }

    /** The dialog shown last (an AlertDialogEx shows its own view in it). */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text field an AlertDialogEx shows as its content (the pay password). */
    public static EditText dialogField() {
        return (EditText) ((ViewGroup) dialog().findViewById(R.id.li_dialog_content)).getChildAt(0);
    }

    /** Clicks an AlertDialogEx button: AlertDialogEx.BUTTON_CONFIRM or BUTTON_CANCEL. */
    public static void clickDialogButton(int which) {
        dialog().findViewById(R.id.li_dialog_buttons).findViewWithTag(which).performClick();
        idle();
    }

    /** Taps the entry of an AlertDialogEx list that shows this text. */
    public static void clickDialogItem(String item) {
        ListView list = findList((ViewGroup) dialog().findViewById(R.id.li_dialog_content));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no dialog entry " + item);
    }

    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ListView) {
                return (ListView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no list in the dialog");
    }

    // ------------------------------------------------------------ what the member did before, through the server

    /** Logs the app in again as a member registered before, as LoginActivity does. */
    public static void loginAs(String mobile, String password) {
        LoginResponse login = new RestUtil().post(new LoginRequest(mobile, MD5Util.MD5(password),
                LoginManage.getUUID(RuntimeEnvironment.getApplication())), LoginResponse.class);
        LoginManage.setLogin(login.getUser());
    }

    public static void addToCart(String member, long goodsId, int count) {
        check(new RestUtil().post(new ShoppingCartRequest(member, goodsId, count), BaseResponse.class), 0);
    }

    /** Saves an address in 广东省 深圳市 福田区 for the member; the first one becomes the default. */
    public static MoShippingAddress addAddress(String member, String receiver) {
        return addAddress(member, receiver, 440000, 440300, 440304, "广东省,深圳市,福田区,福华路1号");
    }

    /** Saves an address in 新疆维吾尔自治区 乌鲁木齐市 天山区, where the shop does not deliver. */
    public static MoShippingAddress addFarAddress(String member, String receiver) {
        return addAddress(member, receiver, 650000, 650100, 650102, "新疆维吾尔自治区,乌鲁木齐市,天山区,解放路1号");
    }

    private static MoShippingAddress addAddress(String member, String receiver, int province, int city, int area,
            String detail) {
        check(new RestUtil().post(new ShippingAddressAddRequest(member, province, city, area, "", "13800138000", "",
                receiver, detail), BaseResponse.class), -500);
        List<MoShippingAddress> list = addresses();
        for (MoShippingAddress address : list) {
            if (address.getInceptMan().equals(receiver)) {
                return address;
            }
        }
        throw new AssertionError("not saved: " + receiver);
    }

    /** The logged-in member's addresses on the server, the default first. */
    public static List<MoShippingAddress> addresses() {
        return new RestUtil().post(new ShippingAddressRequest(LoginManage.getName(), LoginManage.getPassword()),
                ShippingAddressResponse.class).getShippingAddressList();
    }

    /**
     * Orders count pieces of goodsId (a product of supplierId) for the logged-in member, to its first address, by
     * express, paid online (left unpaid); answers the order number.
     */
    public static String placeOrder(long goodsId, long supplierId, int count) {
        return order(goodsId, supplierId, count, 1, null).getOrderNo();
    }

    /**
     * Orders as ConfirmOrderActivity does: pay type payTypeId (1 在线支付, 2 货到付款), from the balance when a pay
     * password is given.
     */
    public static OrderResponse order(long goodsId, long supplierId, int count, int payTypeId, String payPassword) {
        String member = LoginManage.getName();
        addToCart(member, goodsId, count);
        List<Goods> goods = new ArrayList<Goods>();
        goods.add(new Goods(Long.toString(goodsId), count));
        RestUtil rest = new RestUtil();
        check(rest.post(new OrderInformationRequest(member, supplierId, goods), BaseResponse.class), 0);
        if (payPassword != null) {
            check(rest.post(new AdvancePaymentRequest(Integer.toString(LoginManage.getId()), MD5Util.MD5(payPassword),
                    true), BaseResponse.class), -1050);
        }
        OrderResponse order = rest.post(new OrderRequest(member, LoginManage.getPassword(),
                addresses().get(0).getShippingAddressId(), 1, payTypeId, 0, 0, true), OrderResponse.class);
        check(order, 0);
        return order;
    }

    /** An order as the server gives it to OrderDetailActivity. */
    public static OrderDetailResponse orderDetail(String orderNo) {
        return new RestUtil().post(new OrderDetailRequest(orderNo), OrderDetailResponse.class);
    }
}
