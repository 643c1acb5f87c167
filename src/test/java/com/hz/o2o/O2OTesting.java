package com.hz.o2o;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.hzshop.Constant;
import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;
import com.hz.stubserver.ShopServer;
import com.telbevio.xpshop.entity_new.AccountInfo;
import com.telbevio.xpshop.entity_new.O2OOrderInfo;
import com.telbevio.xpshop.entity_new.request.UserCenterRequest;
import com.telbevio.xpshop.entity_new.response.UserCenterResponse;
import com.telbevio.xpshop.util.DataInterface;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the O2O job tests share: reaching the screens, touching them, reading dialogs, bills made on the server. */
public abstract class O2OTesting extends AppTest {

    /** The pay password of the members that payingMember sets up. */
    protected static final String PAY_PASSWORD = "246810";

    /** The app keeps the chosen city, the position and the server's lists in statics: each test starts from the app's defaults. */
    @Before
    public void defaultPosition() {
        Constant.LOCATION_CITY = "深圳";
        Constant.LOCATION_LATPOINT = 0;
        Constant.LOCATION_LNGPOINT = 0;
        Constant.OPEN_CITYS = null;
        Constant.MERCHANT_TYPES.clear();
    }

    /** Tab 3 of the started app, located at the location stand-in's default point. */
    protected static O2OIndexActivity o2oHome() {
        return (O2OIndexActivity) tab(R.id.btnModule3);
    }

    /** A finger put down at (x, y), moved in steps to (toX, toY) and lifted. */
    protected static void drag(View view, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x + (toX - x) * i / 5, y + (toY - y) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    protected static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The first view under root that shows exactly that text, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the view and its shown children show, one after another, each ended by '|'. */
    protected static String texts(View root) {
        StringBuilder all = new StringBuilder();
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (root instanceof TextView) {
            all.append(((TextView) root).getText()).append('|');
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** What each row of a list shows, row by row (headers and footers left out). */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** What the latest dialog shows. */
    protected static String dialogText() {
        return texts(dialog().getWindow().getDecorView());
    }

    /** The first text field of the latest dialog. */
    protected static android.widget.EditText dialogInput() {
        return firstInput(dialog().getWindow().getDecorView());
    }

    private static android.widget.EditText firstInput(View root) {
        if (root instanceof android.widget.EditText) {
            return (android.widget.EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.widget.EditText found = firstInput(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button of the latest dialog that shows that word. */
    protected static void dialogButton(String word) {
        View button = withText(dialog().getWindow().getDecorView(), word);
        assertNotNull("no button " + word, button);
        button.performClick();
        idle();
    }

    /** The intent the O2O home builds for a merchant of its lists. */
    protected static Intent merchantIntent(String merchantId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantIndexActivity.class);
        intent.putExtra("nowLat", Constant.LOCATION_LATPOINT);
        intent.putExtra("nowLng", Constant.LOCATION_LNGPOINT);
        intent.putExtra("merchantid", merchantId);
        return intent;
    }

    /** Logs in a new member with cash on the account and a pay password set; returns the member's mobile. */
    protected static String payingMember(double cash) {
        String mobile = loginNewMember();
        ShopServer.recharge(mobile, cash);
        setPayPassword(mobile, PAY_PASSWORD);
        return mobile;
    }

    /** A bill of the logged-in member at a merchant, as AddMerchantRecord makes it. */
    protected static O2OOrderInfo bill(String merchantId, double total, double noDiscount) {
        return DataInterface.MerPayMerchantOrder(merchantId, LoginManage.getId(), total, noDiscount).getData();
    }

    /** The logged-in member's bill as the server now has it. */
    protected static O2OOrderInfo serverBill(String orderNo) {
        for (O2OOrderInfo order : DataInterface.O2OMemberOrders(LoginManage.getId(), 0, 1).getData().getDatas()) {
            if (order.getOrderNo().equals(orderNo)) {
                return order;
            }
        }
        return null;
    }

    /** The logged-in member's account as the server now has it. */
    protected static AccountInfo account() {
        return new RestUtil().post(new UserCenterRequest(LoginManage.getName(), LoginManage.getPassword()),
                UserCenterResponse.class).getUserCenter();
    }

    /** n evaluations by the logged-in member at a merchant, each of a bill paid in cash that the merchant confirmed. */
    protected static void evaluations(String merchantId, int n, double score) {
        for (int i = 1; i <= n; i++) {
            O2OOrderInfo order = bill(merchantId, 50, 0);
            DataInterface.OfflinePayOrder(order.getOrderNo(), LoginManage.getId());
            ShopServer.confirmOffline(order.getOrderNo(), true);
            DataInterface.AddEvaluateOrder(order.getOrderNo(), LoginManage.getId(), "评价" + i, score, 50, null);
        }
    }
}
