package com.hz.hzshop.testing;

import com.hz.stubserver.ShopServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Base of the app's tests: AsyncTask work runs inline, so that idling the main looper finishes it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void runAsyncTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /** The server replacement (stubs/server), once per JVM. */
    @Before
    public void startServer() {
        ShopServer.ensureStarted();
    }
}
