package com.hz.hzshop.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.hz.hzshop.AccountSafeActivity;
import com.hz.hzshop.MyAccountActivity;
import com.hz.hzshop.R;
import com.telbevio.xpshop.entity_new.UserInfo;
import com.telbevio.xpshop.entity_new.request.UserInfoRequest;
import com.telbevio.xpshop.entity_new.response.UserInfoResponse;
import com.telbevio.xpshop.mall.MyCenterActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** What the tests of the account screens (login, my center, profile, account safety) do as a user. */
public final class AccountScreens {

    private AccountScreens() {
    }

    /** The text of the latest toast. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A verification code that is not the one sent. */
    public static String wrong(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    /** A mobile as the account screens show it, its 4th to 7th digits hidden. */
    public static String masked(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** The my-center tab, reached through MainActivity's fifth button. */
    public static MyCenterActivity myCenter() {
        return (MyCenterActivity) AppTest.tab(R.id.btnModule5);
    }

    /** The screen from started last, which must be of type screen, built with the intent from gave it. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return AppTest.open(screen, AppTest.next(from, screen));
    }

    /** Like follow, for a screen started for a result; the result is handed back to from by done. */
    public static <T extends Activity> Sub<T> followForResult(Activity from, Class<T> screen) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started", started);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        shadowOf(from).getNextStartedActivity(); // the same start, off the list of all started screens
        return new Sub<T>(from, started.intent, AppTest.open(screen, started.intent));
    }

    /** A screen started for a result, and its caller. */
    public static final class Sub<T extends Activity> {
        public final T screen;
        private final Activity caller;
        private final Intent intent;

        Sub(Activity caller, Intent intent, T screen) {
            this.caller = caller;
            this.intent = intent;
            this.screen = screen;
        }

        /** Hands the result the screen set back to its caller, as Android does when it finishes. */
        public void done() {
            ShadowActivity shadow = shadowOf(screen);
            shadowOf(caller).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
            AppTest.idle();
        }
    }

    /** The profile screen as my center opens it (its own plain intent), loaded. */
    public static MyAccountActivity myAccount() {
        return AppTest.open(MyAccountActivity.class, new Intent());
    }

    /** The account-safety screen as the profile screen opens it, with the member's profile. */
    public static AccountSafeActivity accountSafe() {
        MyAccountActivity account = myAccount();
        AppTest.click(account, R.id.account_safe);
        return follow(account, AccountSafeActivity.class);
    }

    /** The logged-in member's profile as the server keeps it. */
    public static UserInfo profile() {
        return new RestUtil().post(new UserInfoRequest(LoginManage.getName(), LoginManage.getPassword()),
                UserInfoResponse.class).getUserInfo();
    }
}
