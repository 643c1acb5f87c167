package com.hz.hzshop.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.hz.hzshop.AccountSafeActivity;
import com.hz.hzshop.MyAccountActivity;
import com.hz.hzshop.R;
import com.telbevio.xpshop.MainActivity;
import com.telbevio.xpshop.entity_new.UserInfo;
import com.telbevio.xpshop.entity_new.request.UserInfoRequest;
import com.telbevio.xpshop.entity_new.response.UserInfoResponse;
import com.telbevio.xpshop.mall.MyCenterActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** What the tests of the account screens (login, my center, profile, account safety) do as a user. */
public final class AccountScreens {

    private AccountScreens() {
    }

    /** Runs what the main looper has due now (the end of server calls). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnModule5).performClick();
        idle();
        return (MyCenterActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a view and lets the server work it starts finish. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The screen from started last, which must be of type screen, built with the intent from gave it. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return next;
    }

    /** Like follow, for a screen started for a result; the result is handed back to from by done. */
    public static <T extends Activity> Sub<T> followForResult(Activity from, Class<T> screen) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started", started);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        shadowOf(from).getNextStartedActivity(); // the same start, off the list of all started screens
        T next = Robolectric.buildActivity(screen, started.intent).setup().get();
        idle();
        return new Sub<T>(from, started.intent, next);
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
            idle();
        }
    }

    /** The profile screen as my center opens it (its own plain intent), loaded. */
    public static MyAccountActivity myAccount() {
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, new Intent()).setup().get();
        idle();
        return account;
    }

    /** The account-safety screen as the profile screen opens it, with the member's profile. */
    public static AccountSafeActivity accountSafe() {
        MyAccountActivity account = myAccount();
        click(account, R.id.account_safe);
        return follow(account, AccountSafeActivity.class);
    }

    /** The logged-in member's profile as the server keeps it. */
    public static UserInfo profile() {
        return new RestUtil().post(new UserInfoRequest(LoginManage.getName(), LoginManage.getPassword()),
                UserInfoResponse.class).getUserInfo();
    }
}
