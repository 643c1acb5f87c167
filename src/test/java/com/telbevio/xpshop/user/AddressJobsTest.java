/*
 * Drives the address screens end to end through Robolectric: each test logs in a new member, opens
 * the address list from My center, and builds every later screen from the intent the previous one
 * recorded, because Robolectric starts no activity on its own. After each click, idle() runs the
 * queued work so the server's answer, the toast and the list are in place before they are checked.
 * Results are checked twice: on screen and through addresses(), read after each change. The add
 * screen's result is handed back by hand with receiveResult, so the list reloads.
 */
package com.telbevio.xpshop.user;

import static com.telbevio.xpshop.mall.OrderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;
import com.telbevio.xpshop.entity_new.MoShippingAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My addresses, adding, editing and deleting one (picking one is in OrderJobsTest). */
public class AddressJobsTest extends AppTest {

    /** My addresses, as My center opens them. */
    private static AddressActivity myAddresses() {
        // Clicking the address entry only records an intent, which the next statement turns into a
        // set-up AddressActivity.
        Activity center = tab(R.id.btnModule5);
        center.findViewById(R.id.text_my_address).performClick();
        // setup() runs create, start and resume. idle() then lets the list's load finish before
        // the screen is returned.
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class,
                shadowOf(center).getNextStartedActivity()).setup().get();
        idle();
        return addresses;
    }

    private static ListView list(Activity addresses) {
        return (ListView) addresses.findViewById(R.id.lv_addresslist);
    }

    /** Taps the region button and picks the entries given, one dialog after the other. */
    private static void pickRegion(Activity edit, String... names) {
        // Each dialog opens only after the previous choice, so names go province, then city, then
        // district. Giving fewer names leaves the next dialog open, which is why a caller may
        // dismiss it.
        edit.findViewById(R.id.btn_province).performClick();
        idle();
        for (String name : names) {
            clickDialogItem(name);
        }
    }

    /**
     * Returns the latest toast after idle(), so the message comes from this submit's validation or
     * from the save's answer.
     */
    private static String submit(Activity edit) {
        edit.findViewById(R.id.btn_submit).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void myAddressesListTheDefaultFirstAndAnotherBecomesTheDefault() {
        String member = loginNewMember();
        addAddress(member, "张三");
        MoShippingAddress other = addAddress(member, "李四");

        // The first address added is the default and is listed first. The second is listed below
        // it without the default tag.
        AddressActivity addresses = myAddresses();
        List<View> rows = rows(list(addresses));
        assertEquals(2, rows.size());
        assertEquals("张三", rowText(rows.get(0), R.id.address_username_text));
        // The row shows the region with spaces between its parts, while the stored detail address
        // joins the parts with commas (see the later assertion on getDetailAddress).
        assertEquals("广东省 深圳市 福田区", rowText(rows.get(0), R.id.address_user_address_province_text));
        assertEquals("福华路1号", rowText(rows.get(0), R.id.address_user_address_detail_text));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.address_isdefault_txt).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.address_isdefault_txt).getVisibility());

        // Tapping row 1's radio makes 李四 the default. Row 1 then shows the default tag in the
        // reloaded list, while addresses() puts the new default first.
        rows.get(1).findViewById(R.id.rb_address_setdefault).performClick();
        idle();
        assertEquals("设置默认收货地址成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, rows(list(addresses)).get(1).findViewById(R.id.address_isdefault_txt).getVisibility());
        assertEquals(other.getShippingAddressId(), addresses().get(0).getShippingAddressId());
    }

    @Test
    public void anAddressIsAddedWithItsRegionThenEditedAndDeleted() {
        loginNewMember();
        AddressActivity addresses = myAddresses();
        assertEquals(View.VISIBLE, addresses.findViewById(R.id.view_no_data).getVisibility());

        // btn_add starts the editor for a result, so its intent is taken with
        // getNextStartedActivityForResult and kept for receiveResult below.
        addresses.findViewById(R.id.btn_add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(addresses).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(AddAddressActivity.class, add.intent).setup().get();
        type(edit, R.id.et_name, "王五");
        type(edit, R.id.et_phone, "13912345678");
        pickRegion(edit, "广东省", "深圳市", "南山区");
        // After the three picks, the region button shows the names joined by commas.
        assertEquals("广东省,深圳市,南山区", text(edit, R.id.btn_province));
        type(edit, R.id.et_addr_detail, "科技园1号");
        assertEquals("保存成功", submit(edit));
        assertTrue(edit.isFinishing());
        // Robolectric delivers no result between activities. This passes the editor's result code
        // and intent to AddressActivity so it reloads its list.
        shadowOf(addresses).receiveResult(add.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
        MoShippingAddress saved = addresses().get(0);
        // The saved detail address is the region followed by the typed detail, comma-joined. The
        // area id is the one stored for the chosen district.
        assertEquals("广东省,深圳市,南山区,科技园1号", saved.getDetailAddress());
        assertEquals(440305, saved.getAreaId());
        List<View> rows = rows(list(addresses));
        assertEquals("科技园1号", rowText(rows.get(0), R.id.address_user_address_detail_text));

        // A row click opens the editor with a plain startActivity, not for a result. The edit is
        // therefore checked through addresses() rather than through the list.
        list(addresses).performItemClick(rows.get(0), 0, 0);
        edit = Robolectric.buildActivity(AddAddressActivity.class, shadowOf(addresses).getNextStartedActivity())
                .setup().get();
        assertEquals("科技园1号", text(edit, R.id.et_addr_detail));
        assertEquals("13912345678", text(edit, R.id.et_phone));
        type(edit, R.id.et_addr_detail, "科技园2号");
        assertEquals("保存成功", submit(edit));
        assertEquals("广东省,深圳市,南山区,科技园2号", addresses().get(0).getDetailAddress());

        // Reuses the row view from the earlier list; performItemClick addresses position 0.
        list(addresses).performItemClick(rows.get(0), 0, 0);
        edit = Robolectric.buildActivity(AddAddressActivity.class, shadowOf(addresses).getNextStartedActivity())
                .setup().get();
        // Delete toasts, closes the editor and leaves the member with no addresses.
        edit.findViewById(R.id.btn_delete).performClick();
        idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertTrue(addresses().isEmpty());
    }

    @Test
    public void savingWantsEachFieldARegionDownToTheDistrictAndAMobileNumber() {
        loginNewMember();
        AddressActivity addresses = myAddresses();
        addresses.findViewById(R.id.btn_add).performClick();
        Activity edit = Robolectric.buildActivity(AddAddressActivity.class,
                shadowOf(addresses).getNextStartedActivityForResult().intent).setup().get();

        // Submit reports only the first missing item, in this order: name, province, city,
        // district, detail, phone, then phone format.
        assertEquals("请输入收货人", submit(edit));
        type(edit, R.id.et_name, "王五");
        assertEquals("请选择省份", submit(edit));
        pickRegion(edit, "广东省");
        // Picking only a province leaves the city dialog open. Dismissing it keeps the province
        // without a city.
        dialog().dismiss();
        assertEquals("请选择市区", submit(edit));
        // For a city without districts the picker toasts instead of opening a district dialog, so
        // submit still asks for a district.
        pickRegion(edit, "广东省", "东莞市"); // a city without districts
        assertEquals("无有效的区域信息！", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择地区", submit(edit));
        pickRegion(edit, "广东省", "广州市", "天河区");
        assertEquals("请输入地址详情", submit(edit));
        type(edit, R.id.et_addr_detail, "体育西路1号");
        assertEquals("请输入手机或电话号码", submit(edit));
        // An 11-digit number is refused when it is not a valid mobile, just as registration
        // refuses the same number.
        type(edit, R.id.et_phone, "12345678901");
        assertEquals("请输入正确的手机号", submit(edit));
        // None of the refused submits saved an address.
        assertTrue(addresses().isEmpty());
        type(edit, R.id.et_phone, "15012345678");
        assertEquals("保存成功", submit(edit));
    }
}
