/*
 * Checks the update prompt that MainActivity shows at start against the release ShopServer
 * publishes, and checks the tab shell's double-back exit. A test that publishes a release keeps
 * the one it replaced, and @After puts it back, so later tests see the current version again. A
 * forced release hides the cancel button and cannot be cancelled. Its update button downloads a
 * package and starts the installer for it.
 */
package com.telbevio.xpshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.hz.hzshop.testing.AppTest;
import com.hz.stubserver.ShopServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The update check at start and leaving the tab shell. */
public class StartJobsTest extends AppTest {

    /** The server's release before a test published a newer one. */
    private String replaced;

    @After
    public void withdrawTheNewerRelease() {
        // JUnit makes a new instance for each test, so replaced is null unless this test published
        // a release.
        if (replaced != null) {
            ShopServer.restoreVersion(replaced);
        }
    }

    /** The update dialog the start shows, or null. */
    private AlertDialog updateDialogAtStart() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert counts only while it is showing and has the update title, so any other
        // dialog yields null.
        return dialog != null && dialog.isShowing() && "软件版本更新".equals(shadowOf(dialog).getTitle().toString())
                ? dialog : null;
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialogWithItsText() {
        // The final false publishes an optional update, which keeps the cancel button usable.
        replaced = ShopServer.publishVersion(2, "1.1", "1.1 版：修复已知问题，提升浏览速度。", false);

        AlertDialog dialog = updateDialogAtStart();

        assertEquals("1.1 版：修复已知问题，提升浏览速度。", shadowOf(dialog).getMessage().toString());
        assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noDialogForTheCurrentVersionAndAForcedUpdateCannotBeCancelledButDownloadsAndInstalls() throws Exception {
        // With the shipped release still current, the start shows no update dialog.
        assertNull(updateDialogAtStart());

        replaced = ShopServer.publishVersion(3, "1.2", "1.2 版：旧版本已停止服务，请更新。", true);
        AlertDialog dialog = updateDialogAtStart();

        assertEquals("1.2 版：旧版本已停止服务，请更新。", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = null;
        // The download finishes off the main thread, so the test polls up to 100 rounds of 50 ms,
        // about 5 seconds. Each round idles the looper and takes the next activity the application
        // started.
        for (int wait = 0; install == null && wait < 100; wait++) {
            Thread.sleep(50);
            idle();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The installer intent carries the package MIME type and points at a file that holds
        // content.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void backTwiceMoreThanASecondApartOnlyWarnsAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Back, a wait of 1001 ms, one past a second, then back again; the toast record is reset
        // in between, so the toast checked comes from the second press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        ShadowToast.reset();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A third press right after the second finishes the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
