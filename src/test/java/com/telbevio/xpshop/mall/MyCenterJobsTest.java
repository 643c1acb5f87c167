/*
 * Tests my center against the stub ShopServer: the balances and counts it shows against what
 * UserCenterRequest returns, the head image, the screen each entry starts, logging out, the forced
 * logout after the password is changed elsewhere, changing the login password with an SMS code,
 * and the account menu. passwordChangedElsewhere changes the password on the server from the
 * session's stored one, so the session no longer holds. AccountScreens supplies navigation and
 * message helpers, and the inherited click and type act on views by id.
 */
package com.telbevio.xpshop.mall;

import static com.hz.hzshop.testing.AccountScreens.accountSafe;
import static com.hz.hzshop.testing.AccountScreens.follow;
import static com.hz.hzshop.testing.AccountScreens.followForResult;
import static com.hz.hzshop.testing.AccountScreens.masked;
import static com.hz.hzshop.testing.AccountScreens.myCenter;
import static com.hz.hzshop.testing.AccountScreens.toast;
import static com.hz.hzshop.testing.AccountScreens.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.hz.hzshop.AccountSafeActivity;
import com.hz.hzshop.Activity.BrowseProductListAcitvity;
import com.hz.hzshop.Activity.ConsumeActivity;
import com.hz.hzshop.Activity.FavoriteProductAcitvity;
import com.hz.hzshop.Activity.MemberCommissionActivity;
import com.hz.hzshop.Activity.MemberSignActivity;
import com.hz.hzshop.Activity.RecommendActivity;
import com.hz.hzshop.MyAccountActivity;
import com.hz.hzshop.MyWalletActivity;
import com.hz.hzshop.R;
import com.hz.hzshop.testing.AccountScreens;
import com.hz.hzshop.testing.AppTest;
import com.hz.hzshop.widget.AlertDialogEx;
import com.hz.stubserver.ShopServer;
import com.telbevio.xpshop.MainActivity;
import com.telbevio.xpshop.XpShopApplication;
import com.telbevio.xpshop.SqliteHelper.DataBaseHelper;
import com.telbevio.xpshop.SqliteHelper.OperateUser;
import com.telbevio.xpshop.entity_new.AccountInfo;
import com.telbevio.xpshop.entity_new.request.ModifyPasswordRequest;
import com.telbevio.xpshop.entity_new.request.UserCenterRequest;
import com.telbevio.xpshop.entity_new.request.UserInfoEditRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.entity_new.response.UserCenterResponse;
import com.telbevio.xpshop.user.AddressActivity;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** My center, log out, change the login password, the account menu. */
public class MyCenterJobsTest extends AppTest {

    /** Another device changes the member's password: the app's session password no longer holds. */
    private static void passwordChangedElsewhere() {
        // Uses LoginManage's id and stored password, so a member must be logged in before this is
        // called; the new password is sent as an MD5 hash.
        new RestUtil().post(new ModifyPasswordRequest(LoginManage.getPassword(), MD5Util.MD5("other123"),
                LoginManage.getId()), BaseResponse.class);
    }

    private static int width(ImageView view) {
        // Expects the image view to hold a BitmapDrawable, and returns the bitmap's pixel width.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    private static void assertStarted(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void myCenterShowsTheAccountAndHeadImageAndEveryEntryOpensItsScreen() throws Exception {
        String mobile = loginNewMember();
        // A recharge of 12.5 is shown as 12.50 and also carried in the wallet's intent.
        ShopServer.recharge(mobile, 12.5);
        // With an 11-digit mobile the nickname is c plus its last six digits.
        String nick = "c" + mobile.substring(5);
        // The nickname and head image URL are set on the server before my center opens, so the
        // screen has to load them.
        new RestUtil().post(new UserInfoEditRequest(LoginManage.getId(), LoginManage.getPassword(), null, nick,
                "http://api.shop.example/head/" + mobile + ".png", 0, null, null), BaseResponse.class);

        // Expected values come from UserCenterRequest, so the coin, coupon, favorite, cart and
        // recommendation numbers are compared instead of hard-coded.
        AccountInfo account = new RestUtil().post(new UserCenterRequest(mobile, LoginManage.getPassword()),
                UserCenterResponse.class).getUserCenter();

        MyCenterActivity center = myCenter();
        assertEquals("12.50", text(center, R.id.txt_cash_balance));
        // The coin balance uses the pattern 0.00, e.g. 5 becomes 5.00.
        assertEquals(new DecimalFormat("0.00").format(account.getHuiCoin()), text(center, R.id.txt_huibi_balance));
        assertEquals(Integer.toString(account.getCouponNumber()), text(center, R.id.txt_coupon_num));
        assertEquals(Integer.toString(account.getFavoriteNumber()), text(center, R.id.txt_me_favorite));
        assertEquals(Integer.toString(account.getCartNumber()), text(center, R.id.txt_me_cart));
        assertEquals(Integer.toString(account.getIntroduceCount()), text(center, R.id.txt_recommend_memberNum));
        // The name label holds the nickname, a newline and a space, then the member level.
        assertEquals(nick + "\n 普通会员", text(center, R.id.tv_name));
        assertEquals(View.VISIBLE, center.findViewById(R.id.btn_logout).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.but_nologin).getVisibility());
        // the head image becomes the server's picture (its pictures are 48 px; the layout's own is 64)
        ImageView head = (ImageView) center.findViewById(R.id.my_center_myhead_img);
        // The picture arrives asynchronously, so the loop polls up to 100 times at 50 ms, about 5
        // seconds, running pending tasks between tries.
        for (int wait = 0; wait < 100 && width(head) != 48; wait++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(48, width(head));

        // A LinkedHashMap keeps the clicks in insertion order; the head image, the name and the
        // manage entry all lead to MyAccountActivity.
        Map<Integer, Class<?>> entries = new LinkedHashMap<Integer, Class<?>>();
        entries.put(R.id.txt_sign, MemberSignActivity.class);
        entries.put(R.id.txt_my_manager, MyAccountActivity.class);
        entries.put(R.id.my_center_myhead_img, MyAccountActivity.class);
        entries.put(R.id.tv_name, MyAccountActivity.class);
        entries.put(R.id.my_order, OrderListActivity.class);
        entries.put(R.id.my_cupon, MyWalletActivity.class);
        entries.put(R.id.my_wx, RecommendActivity.class);
        entries.put(R.id.my_mes, MemberCommissionActivity.class);
        entries.put(R.id.txt_my_favorite, FavoriteProductAcitvity.class);
        entries.put(R.id.txt_my_browse, BrowseProductListAcitvity.class);
        entries.put(R.id.text_feed_order, FeedBackActivity.class);
        entries.put(R.id.text_my_address, AddressActivity.class);
        entries.put(R.id.text_my_account, AccountManagerActivity.class);
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            center.findViewById(entry.getKey()).performClick();
            // getNextStartedActivity takes each intent off the shadow's queue, so every click's
            // intent is checked on its own.
            Intent started = shadowOf(center).getNextStartedActivity();
            assertStarted(entry.getValue(), started);
            if (entry.getValue() == MyWalletActivity.class) {
                // The wallet receives the account as the serializable extra Account_Info, carrying
                // the recharged 12.5.
                assertEquals(12.5, ((AccountInfo) started.getSerializableExtra("Account_Info")).getCashBalance(), 0.001);
            }
            if (entry.getValue() == MemberSignActivity.class) {
                // Sign-in receives the coin balance as the double extra Huibi; the default -1
                // makes a missing extra fail.
                assertEquals(account.getHuiCoin(), started.getDoubleExtra("Huibi", -1), 0.001);
            }
        }
        // The cart entry switches the main tab instead of starting an activity, so it is checked
        // through MainActivity's current local activity.
        center.findViewById(R.id.txt_my_cart).performClick();
        idle();
        assertTrue(XpShopApplication.getInstance().getMainActivity().getLocalActivityManager().getCurrentActivity()
                instanceof CarActivity);
    }

    @Test
    public void aPasswordChangedElsewhereLogsOutOnReturnToMyCenter() {
        loginNewMember();
        MyCenterActivity center = myCenter();
        MainActivity main = XpShopApplication.getInstance().getMainActivity();
        passwordChangedElsewhere();

        // Switching to another tab and back returns to my center, which then finds the session
        // password no longer valid and logs out.
        main.findViewById(R.id.btnModule1).performClick();
        main.findViewById(R.id.btnModule5).performClick();
        idle();
        assertEquals("您的帐户密码更变，请重新登录！", toast());
        assertFalse(LoginManage.isLogin());
        assertStarted(LoginActivity.class, shadowOf(center).getNextStartedActivity());
    }

    @Test
    public void logOutRemovesTheSavedLoginAndShowsTheLoggedOutCenter() {
        String mobile = loginNewMember();
        OperateUser users = new OperateUser(new DataBaseHelper(RuntimeEnvironment.getApplication()));
        // A saved login row is inserted so logging out can be seen deleting it.
        users.insertUser(LoginManage.getId(), mobile, PASSWORD);
        MyCenterActivity center = myCenter();

        click(center, R.id.btn_logout);
        // AlertDialogEx's buttons are found by tag within its button bar.
        ShadowDialog.getLatestDialog().findViewById(R.id.li_dialog_buttons)
                .findViewWithTag(AlertDialogEx.BUTTON_CONFIRM).performClick();
        idle();

        assertFalse(LoginManage.isLogin());
        assertNull(users.selectUserByName());
        assertEquals(View.VISIBLE, center.findViewById(R.id.but_nologin).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.btn_logout).getVisibility());
        assertEquals("", text(center, R.id.tv_name));
        assertEquals("￥0", text(center, R.id.txt_cash_balance));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent after logging out has no account extra.
        assertNull(broadcasts.get(broadcasts.size() - 1).getStringExtra("account"));
        // logged out, any entry leads to the login screen
        click(center, R.id.my_cupon);
        assertStarted(LoginActivity.class, shadowOf(center).getNextStartedActivity());
    }

    @Test
    public void changesTheLoginPasswordWithAnSmsCodeThenLogsInAgainWithIt() {
        String mobile = loginNewMember();
        AccountSafeActivity safe = accountSafe();
        click(safe, R.id.login_pw);
        AccountScreens.Sub<ChangePasswordActivity> change = followForResult(safe, ChangePasswordActivity.class);
        ChangePasswordActivity screen = change.screen;
        assertEquals(masked(mobile), text(screen, R.id.txt_nowbind_mobile));

        click(screen, R.id.but_send_code);
        assertEquals("验证码发送成功", toast());
        assertEquals("验证码已发送到您绑定的手机", text(screen, R.id.txt_sendcode_msg));
        // ShopServer.lastCode gives the last code issued to that mobile.
        type(screen, R.id.edit_check_code, ShopServer.lastCode(mobile));
        click(screen, R.id.btn_check_code_next);
        assertEquals("验证成功！", toast());
        // A correct code moves the flipper to its second child, the new-password form.
        assertEquals(1, ((ViewFlipper) screen.findViewById(R.id.viewFlipper1)).getDisplayedChild());
        type(screen, R.id.change_password_new_psw, "new12345");
        type(screen, R.id.change_password_conf_psw, "new12345");
        click(screen, R.id.change_password_submit_btn);

        assertEquals("修改密码成功", toast());
        // A successful change logs the member out and finishes the screen; the new password then
        // works on the login screen it leads to.
        assertFalse(LoginManage.isLogin());
        assertTrue(screen.isFinishing());
        LoginActivity login = follow(screen, LoginActivity.class);
        type(login, R.id.edtUsernameLogin, mobile);
        type(login, R.id.edtPass, "new12345");
        click(login, R.id.btn_login);
        assertEquals("登录成功", toast());
    }

    @Test
    public void changePasswordRefusesMissingOrWrongCodesAndBadPasswords() {
        String mobile = loginNewMember();
        // The screen is started directly with the Bind_Mobile extra instead of through account
        // safety.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class);
        intent.putExtra("Bind_Mobile", mobile);
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();

        // Next with an empty code field is refused before any code is sent.
        click(screen, R.id.btn_check_code_next);
        assertEquals("请输入验证码！", toast());
        click(screen, R.id.but_send_code);
        String code = ShopServer.lastCode(mobile);
        // wrong gives a code other than the one sent, so the flipper stays on the code step, child
        // 0.
        type(screen, R.id.edit_check_code, wrong(code));
        click(screen, R.id.btn_check_code_next);
        assertEquals("验证码错误！", toast());
        assertEquals(0, ((ViewFlipper) screen.findViewById(R.id.viewFlipper1)).getDisplayedChild());
        type(screen, R.id.edit_check_code, code);
        click(screen, R.id.btn_check_code_next);

        click(screen, R.id.change_password_submit_btn);
        assertEquals("请输入新密码", toast());
        type(screen, R.id.change_password_new_psw, "new12345");
        click(screen, R.id.change_password_submit_btn);
        assertEquals("请输入确认密码", toast());
        type(screen, R.id.change_password_conf_psw, "new12346");
        click(screen, R.id.change_password_submit_btn);
        // The checks come in order: missing new password, missing confirmation, mismatch, then
        // format; new12345 against new12346 fails only the match.
        assertEquals("两次密码不相同", toast());
        // new1111 has 7 characters, one fewer than the 8 to 16 required, so it is refused although
        // it has letters and digits.
        type(screen, R.id.change_password_new_psw, "new1111");
        type(screen, R.id.change_password_conf_psw, "new1111");
        click(screen, R.id.change_password_submit_btn);
        assertEquals("请输入8~16位必须包含字母、数字组成的密码", toast());

        // With the session password now stale, a valid new password is refused as a wrong original
        // password and the screen stays open.
        passwordChangedElsewhere();
        type(screen, R.id.change_password_new_psw, "new12345");
        type(screen, R.id.change_password_conf_psw, "new12345");
        click(screen, R.id.change_password_submit_btn);
        assertEquals("原密码错误", toast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void accountMenuOpensItsScreensAndClosesWhenLoggedOut() {
        loginNewMember();
        MyCenterActivity center = myCenter();
        click(center, R.id.text_my_account);
        Intent intent = shadowOf(center).getNextStartedActivity();
        ActivityController<AccountManagerActivity> controller =
                Robolectric.buildActivity(AccountManagerActivity.class, intent).setup();
        AccountManagerActivity menu = controller.get();

        Map<Integer, Class<?>> entries = new LinkedHashMap<Integer, Class<?>>();
        entries.put(R.id.tv_change_pwd, ChangePasswordActivity.class);
        entries.put(R.id.tv_merchant_record, ConsumeActivity.class);
        entries.put(R.id.tv_my_brokerage, MemberBrokerageActivity.class);
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            menu.findViewById(entry.getKey()).performClick();
            assertStarted(entry.getValue(), shadowOf(menu).getNextStartedActivity());
        }
        menu.findViewById(R.id.tv_my_recommends).performClick();
        menu.findViewById(R.id.tv_my_account).performClick();
        // The recommendations and my-account entries start no activity.
        assertNull(shadowOf(menu).getNextStartedActivity());

        LoginManage.logout();
        // Pausing and resuming after logout makes the menu finish, so it checks the login when it
        // resumes.
        controller.pause().resume();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void loginPasswordScreenShowsItsLayoutAndGoesBack() {
        LoginPasswordActivity screen = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        click(screen, R.id.but_barck);
        assertTrue(screen.isFinishing());
    }
}
