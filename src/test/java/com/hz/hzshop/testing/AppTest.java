package com.hz.hzshop.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.stubserver.ShopServer;
import com.telbevio.xpshop.MainActivity;
import com.telbevio.xpshop.entity_new.request.ChangPayPassworddRequest;
import com.telbevio.xpshop.entity_new.request.LoginRequest;
import com.telbevio.xpshop.entity_new.request.RegisterCodeRequest;
import com.telbevio.xpshop.entity_new.request.RegisterRequest;
import com.telbevio.xpshop.entity_new.request.SendCodeRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.entity_new.response.LoginResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Base of the app's tests: AsyncTask work runs inline, so that idling the main looper finishes it; the server
 * replacement runs; each test starts logged out. Also the steps the tests and their helpers share (OrderSteps, in
 * another package and no subclass, calls the public ones).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The password of the members that loginNewMember registers. */
    protected static final String PASSWORD = "abc123";

    @Before
    public void runAsyncTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /** The server replacement (stubs/server), once per JVM. */
    @Before
    public void startServer() {
        ShopServer.ensureStarted();
    }

    @Before
    public void loggedOut() {
        LoginManage.logout();
    }

    /** A new mobile number, not yet known to the server. */
    protected static synchronized String newMobile() {
        int n = Integer.getInteger("test.members", 0) + 1;
        System.setProperty("test.members", Integer.toString(n));
        return String.format("139%08d", n);
    }

    /**
     * Registers a new member with the server (the code from its outbox) and logs the app in as that member, as
     * LoginActivity does on -200. Returns the member's mobile, its user name; its password is PASSWORD.
     */
    protected static String loginNewMember() {
        String mobile = newMobile();
        RestUtil rest = new RestUtil();
        rest.post(new RegisterCodeRequest(mobile), BaseResponse.class);
        rest.post(new RegisterRequest(mobile, MD5Util.MD5(PASSWORD), ShopServer.lastCode(mobile), ""), BaseResponse.class);
        LoginResponse login = rest.post(new LoginRequest(mobile, MD5Util.MD5(PASSWORD),
                LoginManage.getUUID(RuntimeEnvironment.getApplication())), LoginResponse.class);
        LoginManage.setLogin(login.getUser());
        return mobile;
    }

    /** Sets the logged-in member's pay password, with the code the server sends to the member's mobile. */
    protected static void setPayPassword(String mobile, String password) {
        RestUtil rest = new RestUtil();
        check(rest.post(new SendCodeRequest(mobile, SendCodeRequest.SEND_TYPE_SET_PAYPWD, LoginManage.getId()),
                BaseResponse.class), 0);
        check(rest.post(new ChangPayPassworddRequest(mobile, ShopServer.lastCode(mobile), LoginManage.getId(),
                MD5Util.MD5(password)), BaseResponse.class), 0);
    }

    /** Fails unless the server answered with that state. */
    public static void check(BaseResponse response, int state) {
        if (response == null || response.getState() != state) {
            throw new AssertionError("server answered " + (response == null ? null : response.getState() + " "
                    + response.getErrorMsg()));
        }
    }

    /** Runs what the main looper has due now (the end of server calls; AsyncTasks run inline). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen an intent (as its caller built it) starts, set up and with its first server work done. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The screen started with a plain intent for it, set up and with its first server work done. */
    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The screen of a tab (R.id.btnModuleN) of a new MainActivity. */
    protected static Activity tab(int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        idle();
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** The intent of the screen the activity started last, or null. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next screen the activity started, checked to be of that class. */
    protected static Intent next(Activity from, Class<?> screen) {
        Intent intent = next(from);
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks a view and lets the server work it starts finish. */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The message of the AlertDialogEx shown last. */
    protected static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString();
    }
}
