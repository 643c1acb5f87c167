/*
 * Exercises the cart tab under Robolectric against products put into a member's cart through
 * inherited and statically imported order helpers. The first test checks rows grouped by supplier,
 * deleting the ticked rows as seen from the server cart, and checkout handing the remaining ticked
 * item to ConfirmOrderActivity. The others cover ticking a row reached by scrolling, checkout
 * refusals for a guest, nothing ticked, mixed suppliers and short stock, and the empty cart with
 * its suggestions and its go-shopping button.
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
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;
import com.telbevio.xpshop.MainActivity;
import com.telbevio.xpshop.SqliteHelper.OperaterBrowseProduct;
import com.telbevio.xpshop.entity_new.ShoppingCar;
import com.telbevio.xpshop.entity_new.ShoppingCartProduct;
import com.telbevio.xpshop.entity_new.request.MyCartProductsRequest;
import com.telbevio.xpshop.entity_new.response.MyCartProductsResponse;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.RestUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The cart tab. */
public class CartJobsTest extends AppTest {

    private static List<ShoppingCartProduct> serverCart(String member) {
        // Reads the cart straight from the server with a fresh RestUtil, independent of the
        // screen, so a deletion can be confirmed where it is stored.
        return new RestUtil().post(new MyCartProductsRequest(member), MyCartProductsResponse.class).getCartProducts();
    }

    private static void tick(View row) {
        // Clicking a CheckBox toggles it, so ticking the same row twice unticks it again.
        row.findViewById(R.id.car_item_checkbox).performClick();
    }

    @Test
    public void theCartTabShowsTheRowsBySupplierDeletesTheTickedOnesAndChecksOutTheRest() {
        String member = loginNewMember();
        addToCart(member, BEEF, 2);
        addToCart(member, EARPHONES, 1);
        addToCart(member, 301, 1); // 惠米手机 Note 1 of supplier 1, 999.00

        Activity car = tab(R.id.btnModule4);
        List<View> rows = rows((ListView) car.findViewById(R.id.lv_car));
        assertEquals(3, rows.size());
        assertEquals("惠购自营", rowText(rows.get(0), R.id.txt_shopname));
        // The shop header shows only on the first row of a supplier's group; the second row of the
        // same supplier hides it.
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.car_title_shopName).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.car_title_shopName).getVisibility());
        assertEquals("西湖茶庄", rowText(rows.get(2), R.id.txt_shopname));
        assertEquals("手撕牛肉干(麻辣 200g)", rowText(rows.get(2), R.id.tvName));
        assertEquals("2", rowText(rows.get(2), R.id.tv_count));

        tick(rows.get(0));
        tick(rows.get(1));
        // Rows 0 and 1 are the two products of the first supplier: 999.00 for product 301 plus
        // 129.00 for the other gives 1128.00.
        assertEquals("￥1128.00", text(car, R.id.tv_total_price_value));
        car.findViewById(R.id.btn_del).performClick();
        idle();
        // Deleting the ticked rows removes them on the server, leaving one product.
        assertEquals(1, serverCart(member).size());
        rows = rows((ListView) car.findViewById(R.id.lv_car));
        assertEquals(1, rows.size());

        tick(rows.get(0));
        // The beef row holds 2 pieces, so a total of 78.00 means 39.00 each.
        assertEquals("￥78.00", text(car, R.id.tv_total_price_value));
        car.findViewById(R.id.btn_submit).performClick();
        Intent next = shadowOf(car).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        // The checkout carries only the ticked row, as a ShoppingCar under the extra named
        // "prodects".
        ShoppingCar checkout = (ShoppingCar) next.getSerializableExtra("prodects");
        assertEquals(1, checkout.getProductItems().size());
        assertEquals(BEEF, checkout.getProductItems().get(0).getGoodsID());
    }

    private static void layOut(ListView list, int height) {
        // A fixed 480 by 300 px size makes the list create child views for only part of its eight
        // rows, so child indexes differ from adapter positions once it scrolls.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    @Test
    public void tappingARowScrolledToTicksThatRow() {
        String member = loginNewMember();
        for (long goods : new long[] {301, 302, 311, 321, 401, 403, 411, 501}) {
            addToCart(member, goods, 1);
        }
        ListView list = (ListView) tab(R.id.btnModule4).findViewById(R.id.lv_car);
        layOut(list, 300);
        list.setSelection(6);
        // setSelection takes effect on the next layout, so the list is laid out again before the
        // child for position 6 is found by subtracting the first visible position.
        layOut(list, 300);
        View row = list.getChildAt(6 - list.getFirstVisiblePosition());
        // The click is for adapter position 6; the row shown there must be ticked and its price
        // become the total.
        list.performItemClick(row, 6, 6);
        assertTrue(((CheckBox) row.findViewById(R.id.car_item_checkbox)).isChecked());
        assertEquals(rowText(row, R.id.tv_price), text((Activity) list.getContext(), R.id.tv_total_price_value));
    }

    @Test
    public void checkoutAsksToLogInAndRefusesNothingTickedSeveralSuppliersAndShortStock() {
        Activity car = tab(R.id.btnModule4);
        car.findViewById(R.id.btn_submit).performClick();
        // With no login, checkout starts the login screen instead of checking the cart.
        assertEquals(LoginActivity.class.getName(), shadowOf(car).getNextStartedActivity().getComponent().getClassName());

        // another member buys one of the last pieces this member has in the cart
        String member = loginNewMember();
        addToCart(member, 612, 1);
        long stock = serverCart(member).get(0).getStorage();
        // Adding 1 then stock - 1 puts the whole stock of product 612 in this cart, e.g. stock 5
        // gives 1 + 4 = 5; a second member's order then leaves less stock than the cart holds.
        addToCart(member, 612, (int) stock - 1);
        addAddress(loginNewMember(), "李四");
        placeOrder(612, 2, 1);
        // The first member logs back in so the cart tab shows their cart again.
        loginAs(member, PASSWORD);
        addToCart(member, EARPHONES, 1);
        addToCart(member, BEEF, 1);

        car = tab(R.id.btnModule4);
        List<View> rows = rows((ListView) car.findViewById(R.id.lv_car)); // 311 of supplier 1, then 612 and 611
        car.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择要购买的产品", ShadowToast.getTextOfLatestToast());
        tick(rows.get(0));
        // Rows 0 and 2 belong to different suppliers, so checkout is refused.
        tick(rows.get(2));
        car.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择单个商家的商品进行结算！", ShadowToast.getTextOfLatestToast());
        // Ticking row 0 again unticks it, leaving rows 1 and 2 of one supplier, and row 1 is the
        // short product 612.
        tick(rows.get(0));
        tick(rows.get(1));
        assertEquals("库存不足", rowText(rows.get(1), R.id.txt_stocks));
        car.findViewById(R.id.btn_submit).performClick();
        assertEquals("有商品库存不足，不能购买！", ShadowToast.getTextOfLatestToast());
        // Each refusal only shows a toast, and the login intent was already taken at the start, so
        // no screen is waiting.
        assertEquals(null, shadowOf(car).getNextStartedActivity());
    }

    @Test
    public void anEmptyCartSuggestsProductsLikeThoseBrowsedAndSendsShopping() {
        loginNewMember();
        // Recording P1002 as browsed gives the empty cart something to base its suggestions on;
        // the first one asserted is product P1001.
        new OperaterBrowseProduct(RuntimeEnvironment.getApplication()).addProduct("P1002");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnModule4).performClick();
        idle();
        Activity car = main.getLocalActivityManager().getCurrentActivity();
        assertEquals(View.VISIBLE, car.findViewById(R.id.ly_empty_car).getVisibility());
        assertEquals(View.VISIBLE, car.findViewById(R.id.line_lick_view).getVisibility());
        // The suggestion pager holds grids, and its first child is the first page of them.
        GridView page = (GridView) ((ViewGroup) car.findViewById(R.id.like_viewpager)).getChildAt(0);
        View first = page.getAdapter().getView(0, null, page);
        assertEquals("惠米手机 Note", rowText(first, R.id.tvName));
        page.performItemClick(first, 0, 0);
        Intent detail = shadowOf(car).getNextStartedActivity();
        assertEquals(ProducDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P1001", detail.getStringExtra("productNo"));
        // With an empty cart the cart body is not shown, only the empty view and the suggestions.
        assertTrue(car.findViewById(R.id.ly_car).getVisibility() != View.VISIBLE);

        car.findViewById(R.id.btn_go_shop).performClick(); // the cart tab goes to the categories tab
        idle();
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof CategoryBigActivity);
        car = Robolectric.buildActivity(CarActivity.class).setup().get(); // the cart a product opens just closes
        car.findViewById(R.id.btn_go_shop).performClick();
        assertTrue(car.isFinishing());
    }
}
