/*
 * Robolectric tests that drive the account-safety screens against ShopServer: the overview of
 * mobile, pay password and email, and the screens that the overview opens. Each test logs in a new
 * member and reads the codes that ShopServer last issued for a number or an address. It then
 * checks toasts, the ViewFlipper step, whether a screen finishes and the member's profile
 * afterwards. A sub-screen is either opened from the overview through followForResult and closed
 * with done() before the overview is read again, or built directly with codeScreen.
 */
package com.hz.hzshop;

import static com.hz.hzshop.testing.AccountScreens.accountSafe;
import static com.hz.hzshop.testing.AccountScreens.followForResult;
import static com.hz.hzshop.testing.AccountScreens.masked;
import static com.hz.hzshop.testing.AccountScreens.profile;
import static com.hz.hzshop.testing.AccountScreens.toast;
import static com.hz.hzshop.testing.AccountScreens.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ViewFlipper;

import com.hz.hzshop.testing.AccountScreens;
import com.hz.hzshop.testing.AppTest;
import com.hz.stubserver.ShopServer;
import com.telbevio.xpshop.entity_new.UserInfo;
import com.telbevio.xpshop.entity_new.request.RegisterCodeRequest;
import com.telbevio.xpshop.entity_new.request.RegisterRequest;
import com.telbevio.xpshop.entity_new.request.SendCodeRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.mall.ChangePasswordActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;

/** The account-safety overview, the bound mobile, the pay password, the email. */
public class AccountSafeJobsTest extends AppTest {

    /**
     * Returns the index of the child the flipper shows; these tests treat 0 as the code-check step
     * and 1 as the step after it.
     */
    private static int step(Activity screen) {
        return ((ViewFlipper) screen.findViewById(R.id.viewFlipper1)).getDisplayedChild();
    }

    /** A code screen of account safety as AccountSafeActivity starts it, for the member's bound mobile. */
    private static <T extends Activity> T codeScreen(Class<T> screen, String mobile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The code screens read the bound mobile from this extra, which the overview test shows
        // the overview also sets.
        intent.putExtra("Bind_Mobile", mobile);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void overviewShowsTheSafetyStateAndEachEntryOpensItsScreen() {
        // A new member has a bound mobile but neither a pay password nor an email, and the three
        // labels show this.
        String mobile = loginNewMember();
        AccountSafeActivity safe = accountSafe();
        assertEquals(masked(mobile), text(safe, R.id.txt_phone_account));
        assertEquals("未设置", text(safe, R.id.txt_pwd_account));
        assertEquals("未绑定", text(safe, R.id.txt_email_account));

        int[] entries = { R.id.login_pw, R.id.liner_changed_bind_mobile, R.id.liner_set_pay_pwd, R.id.email };
        Class<?>[] screens = { ChangePasswordActivity.class, AccountBindingMobileChangedActivity.class,
                AccountPayPasswordChangedActivity.class, EmailActivity.class };
        // entries and screens are parallel arrays, and each click's started intent is taken in
        // turn. Only the first three screens, not the email screen, are checked for the
        // Bind_Mobile extra.
        for (int k = 0; k < entries.length; k++) {
            click(safe, entries[k]);
            Intent started = shadowOf(safe).getNextStartedActivity();
            assertEquals(screens[k].getName(), started.getComponent().getClassName());
            if (k < 3) {
                assertEquals(mobile, started.getStringExtra("Bind_Mobile"));
            }
        }
    }

    @Test
    public void overviewClosesWithoutTheProfileOrALogin() {
        // Built with no extras and before any login, the overview shows a toast and finishes at
        // once.
        AccountSafeActivity none = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        assertEquals("用户最新信息更新失败，不能进行安全操作！", toast());
        assertTrue(none.isFinishing());

        loginNewMember();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSafeActivity.class);
        intent.putExtra("User_Info", profile());
        ActivityController<AccountSafeActivity> controller = Robolectric.buildActivity(AccountSafeActivity.class, intent).setup();
        assertFalse(controller.get().isFinishing());
        // Logging out while the screen is open makes it finish on its next resume.
        LoginManage.logout();
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void changesTheBoundMobileThroughBothCodes() {
        String mobile = loginNewMember();
        String newMobile = newMobile();
        AccountSafeActivity safe = accountSafe();
        click(safe, R.id.liner_changed_bind_mobile);
        AccountScreens.Sub<AccountBindingMobileChangedActivity> change =
                followForResult(safe, AccountBindingMobileChangedActivity.class);
        AccountBindingMobileChangedActivity screen = change.screen;
        assertEquals(masked(mobile), text(screen, R.id.txt_nowbind_mobile));

        // The current mobile's code is checked first, and a right code moves the flipper to step
        // 1.
        click(screen, R.id.but_send_code);
        assertEquals("验证码发送成功", toast());
        type(screen, R.id.edit_check_code, ShopServer.lastCode(mobile));
        click(screen, R.id.btn_check_code_next);
        assertEquals("验证成功！", toast());
        assertEquals(1, step(screen));

        type(screen, R.id.txt_new_mobile, newMobile);
        click(screen, R.id.but_send_new_code);
        assertEquals("验证码发送成功", toast());
        // Straight after a send, the button that sends a code to the new number stays disabled.
        assertFalse(screen.findViewById(R.id.but_send_new_code).isEnabled());
        type(screen, R.id.edit_new_modile_code, ShopServer.lastCode(newMobile));
        click(screen, R.id.change_mobile_submit_btn);
        assertEquals("手机号绑定成功", toast());
        assertTrue(screen.isFinishing());
        // After done(), the overview shows the new number masked and the profile holds it.
        change.done();

        assertEquals(masked(newMobile), text(safe, R.id.txt_phone_account));
        assertEquals(newMobile, profile().getMobile());
    }

    @Test
    public void bindMobileRefusesBadNumbersAndShowsTheServersAnswers() {
        String mobile = loginNewMember();
        String newMobile = newMobile();
        AccountBindingMobileChangedActivity screen = codeScreen(AccountBindingMobileChangedActivity.class, mobile);

        // The refusals come in this order: no code, then a wrong code that keeps step 0. For the
        // new number they are no number, a short number caught on submit, and the current number
        // caught on send.
        click(screen, R.id.btn_check_code_next);
        assertEquals("请输入验证码！", toast());
        click(screen, R.id.but_send_code);
        type(screen, R.id.edit_check_code, wrong(ShopServer.lastCode(mobile)));
        click(screen, R.id.btn_check_code_next);
        assertEquals("验证码错误！", toast());
        assertEquals(0, step(screen));
        type(screen, R.id.edit_check_code, ShopServer.lastCode(mobile));
        click(screen, R.id.btn_check_code_next);

        click(screen, R.id.but_send_new_code);
        assertEquals("请输入新手机号！", toast());
        type(screen, R.id.txt_new_mobile, "1234");
        click(screen, R.id.change_mobile_submit_btn);
        assertEquals("请输入正确的手机号", toast());
        type(screen, R.id.txt_new_mobile, mobile);
        click(screen, R.id.but_send_new_code);
        assertEquals("手机号已被使用，不能重复使用！", toast());

        type(screen, R.id.txt_new_mobile, newMobile);
        click(screen, R.id.but_send_new_code);
        click(screen, R.id.change_mobile_submit_btn);
        assertEquals("请输入验证码！", toast());
        // The code is saved before the register request, because RegisterCodeRequest makes the
        // server issue a newer code for the same number.
        String code = ShopServer.lastCode(newMobile);
        type(screen, R.id.edit_new_modile_code, wrong(code));
        click(screen, R.id.change_mobile_submit_btn);
        assertEquals("验证码错误！", toast());
        // someone registers the new number meanwhile
        RestUtil rest = new RestUtil();
        rest.post(new RegisterCodeRequest(newMobile), BaseResponse.class);
        rest.post(new RegisterRequest(newMobile, MD5Util.MD5(PASSWORD), ShopServer.lastCode(newMobile), ""),
                BaseResponse.class);
        type(screen, R.id.edit_new_modile_code, code);
        click(screen, R.id.change_mobile_submit_btn);
        // The saved code is right, but the number now belongs to another account, so binding is
        // refused, the screen stays open and the profile keeps the old mobile.
        assertEquals("手机号已被使用，不能再次绑定！", toast());
        assertFalse(screen.isFinishing());
        assertEquals(mobile, profile().getMobile());
    }

    @Test
    public void setsThePayPasswordAfterTheSmsCode() {
        // The pay-password flow checks the SMS code, reaches step 1, enters the same valid
        // password twice and submits it.
        String mobile = loginNewMember();
        AccountSafeActivity safe = accountSafe();
        click(safe, R.id.liner_set_pay_pwd);
        AccountScreens.Sub<AccountPayPasswordChangedActivity> pay =
                followForResult(safe, AccountPayPasswordChangedActivity.class);
        AccountPayPasswordChangedActivity screen = pay.screen;

        click(screen, R.id.but_send_code);
        assertEquals("验证码发送成功", toast());
        type(screen, R.id.edit_check_code, ShopServer.lastCode(mobile));
        click(screen, R.id.btn_check_code_next);
        assertEquals(1, step(screen));
        type(screen, R.id.change_password_new_psw, "pay12345");
        type(screen, R.id.change_password_conf_psw, "pay12345");
        click(screen, R.id.change_paypwd_submit_btn);
        assertEquals("支付密码修改成功！", toast());
        assertTrue(screen.isFinishing());
        pay.done();

        // After done(), the overview and the profile flag both show the pay password as set.
        assertEquals("已设置", text(safe, R.id.txt_pwd_account));
        assertEquals(1, profile().getIsUsedPayPassword());
    }

    @Test
    public void payPasswordRefusesBadInputAndGoesBackWhenTheCodeNoLongerHolds() {
        String mobile = loginNewMember();
        AccountPayPasswordChangedActivity screen = codeScreen(AccountPayPasswordChangedActivity.class, mobile);

        click(screen, R.id.but_send_code);
        type(screen, R.id.edit_check_code, wrong(ShopServer.lastCode(mobile)));
        click(screen, R.id.btn_check_code_next);
        assertEquals("验证码错误！", toast());
        type(screen, R.id.edit_check_code, ShopServer.lastCode(mobile));
        click(screen, R.id.btn_check_code_next);
        assertEquals(1, step(screen));

        // Three refusals follow: an empty password, two passwords that differ, and digits only,
        // which the letters-and-digits rule rejects.
        click(screen, R.id.change_paypwd_submit_btn);
        assertEquals("请输入新密码", toast());
        type(screen, R.id.change_password_new_psw, "pay12345");
        type(screen, R.id.change_password_conf_psw, "pay1234");
        click(screen, R.id.change_paypwd_submit_btn);
        assertEquals("两次密码不相同", toast());
        type(screen, R.id.change_password_new_psw, "12345678");
        type(screen, R.id.change_password_conf_psw, "12345678");
        click(screen, R.id.change_paypwd_submit_btn);
        assertEquals("请输入8~16位必须包含字母、数字组成的密码", toast());

        // a newer code was sent meanwhile: the checked one no longer holds
        new RestUtil().post(new SendCodeRequest(mobile, 1000, LoginManage.getId()), BaseResponse.class);
        type(screen, R.id.change_password_new_psw, "pay12345");
        type(screen, R.id.change_password_conf_psw, "pay12345");
        click(screen, R.id.change_paypwd_submit_btn);
        assertEquals("支付密码修改失败，请重新获取验证码！", toast());
        // On that failure the flipper returns to the code step and the profile flag stays 0.
        assertEquals(0, step(screen));
        assertEquals(0, profile().getIsUsedPayPassword());
    }

    @Test
    public void bindsTheEmailAndShowsItVerifiedAfterTheMailsLink() throws Exception {
        String mobile = loginNewMember();
        String email = "m" + mobile + "@mail.example";
        AccountSafeActivity safe = accountSafe();
        click(safe, R.id.email);
        AccountScreens.Sub<EmailActivity> bind = followForResult(safe, EmailActivity.class);

        type(bind.screen, R.id.change_email_address, email);
        click(bind.screen, R.id.change_emailaddress_submit_btn);
        assertEquals("验证邮件发送成功！", toast());
        assertTrue(bind.screen.isFinishing());
        bind.done();
        // Before the link is opened, the email is bound but not yet verified.
        assertEquals("未验证", text(safe, R.id.txt_email_account));

        // Opening the mail's link with the member id and the code issued for the address is what
        // verifies the email; only the open matters, and the body is not read.
        InputStream link = new URL("http://www.shop.example/EmailVerify.aspx?uid=" + LoginManage.getId() + "&code="
                + ShopServer.lastCode(email)).openStream();
        link.close();
        UserInfo info = profile();
        assertEquals(email, info.getEmail());
        assertEquals(1, info.getIsValidateEmail());
        // A new overview is built so that its label reflects the verified profile.
        assertEquals("已验证", text(accountSafe(), R.id.txt_email_account));
    }

    @Test
    public void emailRefusesEmptyOrBadAddressesAndOnesInUse() {
        String other = loginNewMember();
        String used = "o" + other + "@mail.example";
        // The first member submits the address and nothing verifies it, yet the address already
        // counts as in use for the second member below.
        EmailActivity first = Robolectric.buildActivity(EmailActivity.class).setup().get();
        type(first, R.id.change_email_address, used);
        click(first, R.id.change_emailaddress_submit_btn);
        loginNewMember();
        EmailActivity screen = Robolectric.buildActivity(EmailActivity.class).setup().get();

        click(screen, R.id.change_emailaddress_submit_btn);
        assertEquals("请输入您的电子邮箱", toast());
        // someone@mail, with no dot after the @, is refused as malformed.
        type(screen, R.id.change_email_address, "someone@mail");
        click(screen, R.id.change_emailaddress_submit_btn);
        assertEquals("请输入正确的电子邮箱", toast());
        type(screen, R.id.change_email_address, used);
        click(screen, R.id.change_emailaddress_submit_btn);
        assertEquals("电子邮箱已被使用，请更换其它邮箱！", toast());
        // A refused address leaves the screen open.
        assertFalse(screen.isFinishing());
    }
}
