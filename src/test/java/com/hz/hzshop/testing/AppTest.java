package com.hz.hzshop.testing;

import com.hz.stubserver.ShopServer;
import com.telbevio.xpshop.entity_new.request.LoginRequest;
import com.telbevio.xpshop.entity_new.request.RegisterCodeRequest;
import com.telbevio.xpshop.entity_new.request.RegisterRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.entity_new.response.LoginResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Base of the app's tests: AsyncTask work runs inline, so that idling the main looper finishes it; the server
 * replacement runs; each test starts logged out.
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
}
