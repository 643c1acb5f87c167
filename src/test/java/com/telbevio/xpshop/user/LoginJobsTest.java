/*
 * Exercises login, registration and password reset through their screens, each test starting from
 * a member the server knows while the app is logged out. AccountScreens does the navigation:
 * follow builds the screen a click started; followForResult also returns a Sub whose done() lets
 * the parent act on the child's result, as the checks right after each call show; toast() reads
 * the latest toast. Success is checked in LoginManage's session, the local user table and the
 * broadcasts sent. Refusals are checked by their message and by the screen staying open.
 */
package com.telbevio.xpshop.user;

import static com.hz.hzshop.testing.AccountScreens.follow;
import static com.hz.hzshop.testing.AccountScreens.followForResult;
import static com.hz.hzshop.testing.AccountScreens.myCenter;
import static com.hz.hzshop.testing.AccountScreens.profile;
import static com.hz.hzshop.testing.AccountScreens.toast;
import static com.hz.hzshop.testing.AccountScreens.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.hz.hzshop.R;
import com.hz.hzshop.testing.AccountScreens;
import com.hz.hzshop.testing.AppTest;
import com.hz.stubserver.ShopServer;
import com.telbevio.xpshop.SqliteHelper.DataBaseHelper;
import com.telbevio.xpshop.SqliteHelper.OperateUser;
import com.telbevio.xpshop.entity_new.MoUser;
import com.telbevio.xpshop.mall.MyCenterActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Log in, register, reset a forgotten password. */
public class LoginJobsTest extends AppTest {

    /** A member the server knows, with PASSWORD; the app stays logged out. */
    private static String member() {
        // loginNewMember creates and logs in a member. logout then drops only the session, so the
        // test gets a known mobile while logged out.
        String mobile = loginNewMember();
        LoginManage.logout();
        return mobile;
    }

    private static LoginActivity loginScreen() {
        // A login screen started with no intent, as when it is opened directly.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void logsInFromMyCenterAndKeepsTheLoginTheNameAndThePushAlias() {
        String mobile = member();
        MyCenterActivity center = myCenter();
        // but_nologin is My center's entry while no one is logged in.
        click(center, R.id.but_nologin);
        LoginActivity login = follow(center, LoginActivity.class);

        type(login, R.id.edtUsernameLogin, mobile);
        type(login, R.id.edtPass, PASSWORD);
        click(login, R.id.btn_login);

        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The session keeps the MD5 of the password, while the local user row keeps the password
        // as typed. Both are asserted, so a change to either storage shows here.
        assertEquals(mobile, LoginManage.getName());
        assertEquals(MD5Util.MD5(PASSWORD), LoginManage.getPassword());
        MoUser saved = new OperateUser(new DataBaseHelper(login)).selectUserByName();
        assertEquals(mobile, saved.getUserName());
        assertEquals(PASSWORD, saved.getPassword());
        // The last broadcast must carry the push account, which is the member's id as a string.
        // Any broadcast sent after login would move it out of last place.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent push = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.tencent.android.tpush.action.FEEDBACK", push.getAction());
        assertEquals(Integer.toString(LoginManage.getId()), push.getStringExtra("account"));

        // the next login screen offers the name from its history
        LoginManage.logout();
        // After logout, a new login screen fills in the last name and offers it first in its
        // autocomplete history.
        LoginActivity again = loginScreen();
        assertEquals(mobile, text(again, R.id.edtUsernameLogin));
        assertEquals(mobile, ((AutoCompleteTextView) again.findViewById(R.id.edtUsernameLogin)).getAdapter().getItem(0));
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsUnknownAccountsAndWrongPasswords() {
        String mobile = member();
        LoginActivity login = loginScreen();

        // A lone space counts as empty, so the name is trimmed before the check.
        type(login, R.id.edtUsernameLogin, " ");
        type(login, R.id.edtPass, PASSWORD);
        click(login, R.id.btn_login);
        assertEquals("用户名和密码不能为空", toast());
        type(login, R.id.edtUsernameLogin, mobile);
        type(login, R.id.edtPass, "");
        click(login, R.id.btn_login);
        assertEquals("用户名和密码不能为空", toast());

        // A wrong password and an unknown account get different messages. Neither logs in nor
        // closes the screen.
        type(login, R.id.edtPass, "wrong999");
        click(login, R.id.btn_login);
        assertEquals("密码错误", toast());
        type(login, R.id.edtUsernameLogin, newMobile());
        type(login, R.id.edtPass, PASSWORD);
        click(login, R.id.btn_login);
        assertEquals("账号不存在", toast());
        assertFalse(LoginManage.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registersWithAnSmsCodeAndAScannedRecommenderThenLogsIn() {
        String recommender = member();
        String mobile = newMobile();
        LoginActivity login = loginScreen();
        click(login, R.id.btn_register);
        AccountScreens.Sub<RegisterActivity> register = followForResult(login, RegisterActivity.class);
        RegisterActivity screen = register.screen;

        type(screen, R.id.edtUsername, mobile);
        // Sending a code disables the button and starts a 120-second countdown. One second in, it
        // reads 119. The loop idles seconds 2 to 120, a total of 120, after which the button is
        // enabled again with its retry text.
        click(screen, R.id.btn_Verification_code);
        assertEquals("验证码发送成功", toast());
        assertFalse(screen.findViewById(R.id.btn_Verification_code).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("119秒后重新获取", text(screen, R.id.btn_Verification_code));
        for (int second = 2; second <= 120; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("重新获取验证码", text(screen, R.id.btn_Verification_code));
        assertTrue(screen.findViewById(R.id.btn_Verification_code).isEnabled());

        click(screen, R.id.btn_recommend);
        AccountScreens.Sub<CaptureActivity> scan = followForResult(screen, CaptureActivity.class);
        // The scan screen's content root holds an EditText at child 0 and a clickable view at
        // child 1. The test enters the recommender there and clicks. After done(), the register
        // screen shows it as the recommender.
        ViewGroup scanner = (ViewGroup) ((ViewGroup) scan.screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) scanner.getChildAt(0)).setText(recommender);
        scanner.getChildAt(1).performClick();
        scan.done();
        assertEquals(recommender, text(screen, R.id.et_recommend));

        // lastCode gives the code sent to this mobile, so the right code is typed without reading
        // an SMS.
        type(screen, R.id.et_Verification_code, ShopServer.lastCode(mobile));
        type(screen, R.id.edtPass, "abc12345");
        click(screen, R.id.btn_register);
        assertEquals("注册成功", toast());
        assertTrue(screen.isFinishing());
        // done() hands the finished register screen back to login, which then logs the new account
        // in. That is where the second 登录成功 toast and the name come from.
        register.done();

        assertEquals("登录成功", toast());
        assertEquals(mobile, LoginManage.getName());
        assertEquals(recommender, profile().getRecommendedName());
    }

    @Test
    public void registerRefusesBadInputAndShowsTheServersAnswers() {
        String registered = member();
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();

        // The mobile format is checked by both the code button and the register button. An already
        // registered number is refused as soon as a code is asked for.
        type(screen, R.id.edtUsername, "12345678901");
        click(screen, R.id.btn_Verification_code);
        assertEquals("请输入正确的手机号", toast());
        click(screen, R.id.btn_register);
        assertEquals("请输入正确的手机号", toast());
        type(screen, R.id.edtUsername, registered);
        click(screen, R.id.btn_Verification_code);
        assertEquals("手机号已注册", toast());

        String mobile = newMobile();
        type(screen, R.id.edtUsername, mobile);
        click(screen, R.id.btn_register);
        // An empty password gets the 6-to-16 message. "abc123" passes that check but fails the
        // stricter 8–16 letters-and-digits rule, which has its own message.
        assertEquals("密码为6到16位字母或数字", toast());
        type(screen, R.id.edtPass, "abc123");
        click(screen, R.id.btn_register);
        assertEquals("请输入8~16位必须包含字母、数字组成的密码", toast());
        type(screen, R.id.edtPass, "abc12345");
        click(screen, R.id.btn_register);
        assertEquals("请输入验证码", toast());

        // A code must be sent before one can be checked. wrong() turns the sent code into one that
        // does not match.
        click(screen, R.id.btn_Verification_code);
        type(screen, R.id.et_Verification_code, wrong(ShopServer.lastCode(mobile)));
        click(screen, R.id.btn_register);
        assertEquals("验证码错误", toast());
        type(screen, R.id.et_Verification_code, ShopServer.lastCode(mobile));
        // An unknown recommender is refused. Switching to a registered number then fails at
        // registration, with wording that differs from the code-button message.
        type(screen, R.id.et_recommend, "nobody");
        click(screen, R.id.btn_register);
        assertEquals("推荐人帐号不可用！", toast());
        type(screen, R.id.edtUsername, registered);
        click(screen, R.id.btn_register);
        assertEquals("该手机号已注册", toast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void resetsAForgottenPasswordWithAnSmsCodeAndLogsInWithTheNewOne() {
        String mobile = member();
        LoginActivity login = loginScreen();
        // follow, not followForResult: after the reset the login screen built earlier is still
        // used to log in.
        click(login, R.id.btn_forgetpass);
        ForgetPassActivity forget = follow(login, ForgetPassActivity.class);

        type(forget, R.id.edtUsername, mobile);
        click(forget, R.id.btn_reset_password);
        assertEquals("验证码已发送，请查收短信", toast());
        // Sending the code hides the get-code section and shows the check-code section.
        assertEquals(View.GONE, forget.findViewById(R.id.linerlayout_get_code).getVisibility());
        assertEquals(View.VISIBLE, forget.findViewById(R.id.linerlayout_check_code).getVisibility());
        type(forget, R.id.et_rest_code, ShopServer.lastCode(mobile));
        type(forget, R.id.edt_nwePass, "xyz98765");
        click(forget, R.id.btn_reset_submit);
        assertEquals("密码重置成功", toast());
        assertTrue(forget.isFinishing());

        type(login, R.id.edtUsernameLogin, mobile);
        type(login, R.id.edtPass, "xyz98765");
        click(login, R.id.btn_login);
        assertEquals("登录成功", toast());
    }

    @Test
    public void resetRefusesMissingInputUnknownUsersAndWrongCodes() {
        String mobile = member();
        ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();

        // With an empty mobile or an unknown user, no code is sent and the get-code section stays
        // visible.
        click(forget, R.id.btn_reset_password);
        assertEquals("请输入手机号", toast());
        type(forget, R.id.edtUsername, newMobile());
        click(forget, R.id.btn_reset_password);
        assertEquals("找不到该用户", toast());
        assertEquals(View.VISIBLE, forget.findViewById(R.id.linerlayout_get_code).getVisibility());

        type(forget, R.id.edtUsername, mobile);
        click(forget, R.id.btn_reset_password);
        // The reset checks run in this order: code present, new password present, password rule
        // ("abcdefgh" has no digit), then the server's code check. A wrong code is reported only
        // once the password passes locally.
        click(forget, R.id.btn_reset_submit);
        assertEquals("请输入验证码", toast());
        type(forget, R.id.et_rest_code, wrong(ShopServer.lastCode(mobile)));
        click(forget, R.id.btn_reset_submit);
        assertEquals("请输入新密码", toast());
        type(forget, R.id.edt_nwePass, "abcdefgh");
        click(forget, R.id.btn_reset_submit);
        assertEquals("请输入8~16位必须包含字母、数字组成的密码", toast());
        type(forget, R.id.edt_nwePass, "xyz98765");
        click(forget, R.id.btn_reset_submit);
        assertEquals("验证码错误", toast());
        assertFalse(forget.isFinishing());
    }
}
