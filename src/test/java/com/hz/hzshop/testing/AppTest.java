package com.hz.hzshop.testing;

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
}
