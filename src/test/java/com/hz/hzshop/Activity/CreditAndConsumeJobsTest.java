/*
 * Drives the consumption-record, credit-profile, credit-bill and coupon screens end to end against
 * the stub shop server. Each test seeds state first, through DataInterface, RestUtil or ShopServer
 * calls under the member that loginNewMember logs in. It then opens the screen and checks rows,
 * toasts, view visibility and what the server stored afterward. Two pieces of state outlive a
 * single call: the JVM-wide default ProxySelector, which goOffline replaces and each caller must
 * restore, and the Gallery provider, which pickPhoto registers so that a picked content URI
 * resolves to a temp file path.
 */
package com.hz.hzshop.Activity;

import static com.hz.hzshop.testing.CatalogScreens.rows;
import static com.hz.hzshop.testing.CatalogScreens.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;
import com.hz.stubserver.ShopServer;
import com.telbevio.xpshop.MainActivity;
import com.telbevio.xpshop.entity_new.CreditInfo;
import com.telbevio.xpshop.entity_new.O2OOrderInfo;
import com.telbevio.xpshop.entity_new.request.GetCreditInfoRequest;
import com.telbevio.xpshop.entity_new.response.GetCreditInfoResponse;
import com.telbevio.xpshop.mall.AccountManagerActivity;
import com.telbevio.xpshop.util.DataInterface;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** Merchant consumption records, the credit profile and bills, the coupon screen. */
public class CreditAndConsumeJobsTest extends AppTest {

    /**
     * True only when the screen's view_no_data placeholder is VISIBLE, so GONE and INVISIBLE both
     * count as showing data; every activity passed in must contain that view.
     */
    private static boolean noData(Activity activity) {
        return activity.findViewById(R.id.view_no_data).getVisibility() == View.VISIBLE;
    }

    // ------------------------------------------------------------------ consumption records

    @Test
    public void accountManagerShowsTheBillsPaidAtMerchantsThisMonthAndAll() {
        // Makes an 88 bill with no discount at merchant "1001" and pays it offline, then has the
        // stub server confirm it; the unpaid-order test below expects no rows for a bill that
        // stops at creation.
        loginNewMember();
        O2OOrderInfo bill = DataInterface.MerPayMerchantOrder("1001", LoginManage.getId(), 88, 0).getData();
        DataInterface.OfflinePayOrder(bill.getOrderNo(), LoginManage.getId());
        ShopServer.confirmOffline(bill.getOrderNo(), true);
        // The my-center screen runs as a child activity hosted by MainActivity, so the test clicks
        // the fifth module, idles until the switch is done, and takes the current activity from
        // the LocalActivityManager, where the next start is recorded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnModule5).performClick();
        idle();
        Activity center = main.getLocalActivityManager().getCurrentActivity();

        center.findViewById(R.id.text_my_account).performClick();
        // Opens the screen with the intent the previous screen actually started, so it gets the
        // same extras as in the app.
        Activity manager = open(AccountManagerActivity.class, shadowOf(center).getNextStartedActivity());
        manager.findViewById(R.id.tv_merchant_record).performClick();
        ConsumeActivity consume = open(ConsumeActivity.class, shadowOf(manager).getNextStartedActivity());
        ListView list = (ListView) consume.findViewById(R.id.iv_consume);
        // The adapter counts one row more than the bills, so subtracting one leaves exactly the
        // single confirmed bill.
        assertEquals(1, list.getAdapter().getCount() - 1);
        String row = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text_content)).getText().toString();
        // The row spells out merchant, amount, discount and cash paid: 88 with a discount of 0
        // gives 88.0 in cash.
        assertEquals("您在商家“老码头火锅（福田店）”消费“88.0”元，优惠“0.0”元，支付现金“88.0”元。", row);

        // Switching to the second menu filter reloads the list; a bill made just now falls in both
        // filters, so the count stays 1 and the no-data view stays hidden.
        consume.findViewById(R.id.but_consume_menu2).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount() - 1);
        assertTrue(!noData(consume));
    }

    @Test
    public void consumeShowsNoDataForAMemberWithoutPaidBills() {
        loginNewMember();
        // The order is created but never paid or confirmed, so nothing qualifies as a consumption
        // record.
        DataInterface.MerPayMerchantOrder("1001", LoginManage.getId(), 50, 0); // created, never paid
        ConsumeActivity consume = open(ConsumeActivity.class, new Intent());
        assertTrue(noData(consume));
    }

    /** Makes the app's requests fail as with no network: they go through a proxy that does not resolve. */
    private static void goOffline() {
        // The replacement selector is JVM-wide and outlives the test, so each caller saves the
        // previous default and restores it in a finally block; connectFailed does nothing, so a
        // failure is not reported anywhere.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // createUnresolved skips the DNS lookup at construction, and the reserved .invalid
                // name can never resolve, so every request routed through this proxy fails at
                // connect time.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("offline.invalid", 80)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @Test
    public void aFailedPageOfBillsLoadsOnTheNextScrollAndAFailedFilterShowsNoOldRows() {
        loginNewMember();
        // Eleven confirmed bills are one more than the first page of 10 checked below, so the
        // second page holds exactly one row.
        for (int k = 0; k < 11; k++) {
            O2OOrderInfo bill = DataInterface.MerPayMerchantOrder("1001", LoginManage.getId(), 10 + k, 0).getData();
            DataInterface.OfflinePayOrder(bill.getOrderNo(), LoginManage.getId());
            ShopServer.confirmOffline(bill.getOrderNo(), true);
        }
        ConsumeActivity consume = open(ConsumeActivity.class, new Intent());
        ListView list = (ListView) consume.findViewById(R.id.iv_consume);
        assertEquals(10, rows(list));
        // Saved before any change so that the finally block can put the real network back.
        ProxySelector network = ProxySelector.getDefault();
        try {
            goOffline();
            // Scrolling to the end while offline makes the second page fail, and the 10 loaded
            // rows are kept.
            scrollToEnd(list);
            assertEquals(10, rows(list));
            ProxySelector.setDefault(network);
            // With the network back, the same scroll retries the failed page instead of skipping
            // it: 10 + 1 = 11.
            scrollToEnd(list);
            assertEquals(11, rows(list));

            // Changing the filter while offline must empty the list before loading, so a failed
            // load shows 0 rows rather than the stale 11.
            goOffline();
            consume.findViewById(R.id.but_consume_menu2).performClick();
            idle();
            assertEquals(0, rows(list));
        } finally {
            // Runs even when an assertion fails, so that later tests do not inherit the failing
            // proxy.
            ProxySelector.setDefault(network);
        }
    }

    // ------------------------------------------------------------------ the credit profile

    /** Stands in for the gallery: content://photos.test/<file path> has that file as its _data. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { uri.getPath() });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG, whatever the file is.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update do nothing; the screen only reads through this provider.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Picks a new width x height photo from the gallery for the ID photo button. */
    private static void pickPhoto(PersonalActivity personal, int width, int height) throws Exception {
        // Writes a real PNG of the requested size with all pixels left at zero, so the screen's
        // size check sees true dimensions; deleteOnExit removes the file only when the JVM ends,
        // not after the test.
        File file = File.createTempFile("idcard", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        // Registers Gallery under the photos.test authority, so the content resolver's query for
        // the picked URI reaches it.
        Robolectric.setupContentProvider(Gallery.class, "photos.test");

        // The photo button shows a dialog, and only its positive button leads to the ACTION_PICK
        // request checked below; the idle lets that start happen.
        personal.findViewById(R.id.button1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent pick = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands back a URI made of the authority plus the absolute path, so Gallery's _data column
        // yields that same path for the screen to load.
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://photos.test" + file.getAbsolutePath())));
    }

    /**
     * Only the three text fields are set; the sex radio, the photo and the agreement box keep
     * their state, so callers set those separately.
     */
    private static void fill(PersonalActivity personal, String name, String birthday, String id) {
        type(personal, R.id.edText_name, name);
        type(personal, R.id.edText_birthday, birthday);
        type(personal, R.id.edText_cardid, id);
    }

    @Test
    public void aMemberWithoutACreditProfileSubmitsOneWithTheIdPhotoAndThenSeesIt() throws Exception {
        loginNewMember();
        // Without a stored profile, the presentation screen finishes at once and starts the form
        // instead.
        PresentationActivity<?> empty = open(PresentationActivity.class, new Intent());
        assertTrue(empty.isFinishing());
        Intent toForm = shadowOf(empty).getNextStartedActivity();
        PersonalActivity form = open(PersonalActivity.class, toForm);
        // An 18-character ID number, which passes the form's ID check, unlike the 16-digit one in
        // the validation test.
        fill(form, "李四", "1990-1-5", "44030119900105001X");
        ((android.widget.RadioButton) form.findViewById(R.id.radio_mis)).setChecked(true);
        // 320×200 is within the form's 4096×4096 limit.
        pickPhoto(form, 320, 200);
        ((CheckBox) form.findViewById(R.id.checkbox2)).setChecked(true);
        form.findViewById(R.id.Next).performClick();
        // Idles so that the upload and the submit both finish before the toast and the server are
        // checked.
        idle();
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // Reads the profile straight from the server, apart from any screen; an upload URL in the
        // ID photo field shows that the picked photo was sent.
        CreditInfo stored = new RestUtil().post(new GetCreditInfoRequest(LoginManage.getName()),
                GetCreditInfoResponse.class).getInfo();
        assertTrue(stored.getIdentityScImg().startsWith("http://api.mall.example/upload/"));

        PresentationActivity<?> profile = open(PresentationActivity.class, new Intent());
        // Now that a profile exists, the screen stays open and shows it.
        assertTrue(!profile.isFinishing());
        assertEquals("李四", text(profile, R.id.edText_name));
        // The radio_mis choice in the form comes back as the female label.
        assertEquals("女", text(profile, R.id.edText_six));
        assertEquals("1990-1-5", text(profile, R.id.edText_birthday));
        assertEquals("44030119900105001X", text(profile, R.id.edText_cardid));
        assertEquals("待审核", text(profile, R.id.Identit));
        // The edit button shows while the profile is pending review.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.but_compile).getVisibility());

        // The edit intent carries the login name as USERNAME, and the form opened with it is
        // prefilled from the stored profile.
        profile.findViewById(R.id.but_compile).performClick();
        Intent toEdit = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginManage.getName(), toEdit.getStringExtra("USERNAME"));
        PersonalActivity edit = open(PersonalActivity.class, toEdit);
        assertEquals("李四", text(edit, R.id.edText_name));
        // Only the name changes and no photo is picked, so the check below shows that an edit
        // keeps the stored photo URL.
        type(edit, R.id.edText_name, "李小四");
        ((CheckBox) edit.findViewById(R.id.checkbox2)).setChecked(true);
        edit.findViewById(R.id.Next).performClick();
        idle();
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        CreditInfo edited = new RestUtil().post(new GetCreditInfoRequest(LoginManage.getName()),
                GetCreditInfoResponse.class).getInfo();
        assertEquals("李小四", edited.getTrueName());
        assertEquals(stored.getIdentityScImg(), edited.getIdentityScImg());
    }

    @Test
    public void theCreditFormChecksEachFieldThePhotoAndTheAgreement() throws Exception {
        // Runs before any login, so the form refuses with a toast and finishes.
        PersonalActivity loggedOut = open(PersonalActivity.class, new Intent());
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        assertTrue(loggedOut.isFinishing());

        loginNewMember();
        PersonalActivity form = open(PersonalActivity.class, new Intent());
        // Each row fixes every earlier field, so only one check fails per row; the rows follow the
        // form's order of checks: empty name, 21-character name, empty birthday, empty ID,
        // 16-digit ID, then the missing photo.
        String[][] cases = { // name, birthday, ID number, toast
                { "", "1990-1-5", "440301199001050012", "姓名不能为空" },
                { "一二三四五六七八九十一二三四五六七八九十一", "1990-1-5", "440301199001050012", "姓名不能超过20个字符" },
                { "李四", "", "440301199001050012", "生日不能为空" },
                { "李四", "1990-1-5", "", "身份证不能为空" },
                { "李四", "1990-1-5", "4403011990010500", "身份证输入不合法" },
                { "李四", "1990-1-5", "440301199001050012", "身份证照片必须上传" },
        };
        // The same form is reused, and fill overwrites all three fields on each pass.
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2]);
            form.findViewById(R.id.Next).performClick();
            // The assertion message names the case as name/ID, so a failing row can be told apart.
            assertEquals(c[0] + "/" + c[2], c[3], ShadowToast.getTextOfLatestToast());
        }
        // 5000 wide is over the limit even though 100 is small, so one oversized side is enough to
        // refuse the photo.
        pickPhoto(form, 5000, 100);
        assertEquals("图片太大(限制4096*4096)，无法上传", ShadowToast.getTextOfLatestToast());
        // A refused photo is not kept, so the form still asks for one.
        form.findViewById(R.id.Next).performClick();
        assertEquals("身份证照片必须上传", ShadowToast.getTextOfLatestToast());
        pickPhoto(form, 400, 300);
        // With a valid photo but the agreement box unticked, the agreement check is the one that
        // fails.
        form.findViewById(R.id.Next).performClick();
        assertEquals("请勾选同意协议", ShadowToast.getTextOfLatestToast());
        // Idles so that any pending request would finish; the server still has no profile, so none
        // of the attempts was submitted.
        idle();
        assertNull(new RestUtil().post(new GetCreditInfoRequest(LoginManage.getName()),
                GetCreditInfoResponse.class).getInfo());
    }

    // ------------------------------------------------------------------ credit bills and coupons

    @Test
    public void creditBillsShowNoBillWithoutCreditAndTheBillOfAGrantedCreditLine() {
        // loginNewMember returns the member's mobile number, which ShopServer.creditBill needs
        // below.
        String mobile = loginNewMember();
        // With no credit line, the screen toasts that there is no current bill and shows the
        // no-data view; the second tab shows no data either.
        MyCreditBillActivity bills = open(MyCreditBillActivity.class, new Intent());
        assertEquals("无本期账单", ShadowToast.getTextOfLatestToast());
        assertTrue(noData(bills));
        bills.findViewById(R.id.but_credit_2).performClick();
        idle();
        assertTrue(noData(bills));

        // A limit of 5000 with bill parts of 120.5 and 79.5 gives a current bill of 200 and 5000 −
        // 200 = 4800 available, each shown with ￥ and two decimals.
        ShopServer.creditBill(mobile, 5000, 120.5, 79.5);
        bills = open(MyCreditBillActivity.class, new Intent());
        assertEquals("￥5000.00", text(bills, R.id.txt_total));
        assertEquals("￥4800.00", text(bills, R.id.txt_available));
        assertEquals("￥200.00", text(bills, R.id.txt_currentBillAmt));
        ListView list = (ListView) bills.findViewById(R.id.lv_credit);
        assertEquals(2, list.getAdapter().getCount()); // the header and the bill
        // Position 1 is the bill, because position 0 is the header row.
        assertEquals("￥200.00", rowText(list.getAdapter().getView(1, null, list), R.id.txt_money));
    }

    @Test
    public void theCouponScreenShowsItsLayout() {
        // Opens without a login; exactly one view in the window shows the no-coupon text, and the
        // back button finishes the screen.
        Activity coupons = open(CouponActivity.class, new Intent());
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        coupons.getWindow().getDecorView().findViewsWithText(found, "暂无优惠券", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        coupons.findViewById(R.id.but_barck).performClick();
        assertTrue(coupons.isFinishing());
    }
}
