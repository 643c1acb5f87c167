/*
 * Robolectric tests that walk from the main activity's My center tab to the recommendation screen,
 * open its share sheet and check what each share choice does. shareSheet builds that path and
 * keeps the RecommendActivity in the recommend field, which the tests then read for its texts and
 * click again to reopen the sheet. After each click that posts work, the tests idle the main
 * looper so that dialogs and screens exist before the assertions run.
 */
package com.hz.hzshop.Activity;

import static com.hz.hzshop.testing.Pushes.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;
import com.telbevio.xpshop.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Sharing the recommendation link and QR image, through ShareManager and the QQ and WeChat stand-ins. */
public class RecommendShareJobsTest extends AppTest {

    /**
     * Set only by shareSheet, so each test must call shareSheet before reading it.
     */
    private RecommendActivity recommend;

    /** The share sheet opened from the recommendation screen of a new member, as My center opens it. */
    private PopupWindow shareSheet() {
        loginNewMember();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnModule5).performClick();
        // Lets the tab switch finish, so the current activity read next is the My center screen
        // and not the previous tab.
        shadowOf(Looper.getMainLooper()).idle();
        Activity my = main.getLocalActivityManager().getCurrentActivity();
        my.findViewById(R.id.my_wx).performClick();
        // Robolectric does not launch started activities by itself, so the intent is captured here
        // and built by hand two lines below.
        Intent recommendScreen = shadowOf(my).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), recommendScreen.getComponent().getClassName());
        recommend = Robolectric.buildActivity(RecommendActivity.class, recommendScreen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        recommend.findViewById(R.id.btn_recommend).performClick();
        // Taken as the application's latest popup window, so this relies on the recommend button
        // being the last thing that showed a popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void choose(PopupWindow sheet, String target) {
        // Clicks the first grid item whose text contains the target, so a label that merely
        // contains the text also matches.
        shadowOf((GridView) sheet.getContentView().findViewById(R.id.gridview_share)).clickFirstItemContainingText(target);
    }

    @Test
    public void theRecommendationIsShownAndHandedToQQWhichIsNotInstalled() {
        PopupWindow sheet = shareSheet();
        assertEquals("扫一扫二维码，注册惠购商城", text(recommend, R.id.txt_head));
        assertEquals("我在惠购商城购物又省钱，注册就送惠币，快来加入吧！", text(recommend, R.id.txt_recommend));
        assertTrue(sheet.isShowing());

        choose(sheet, "QQ");
        // The sheet is already dismissed before the looper idles, so closing happens in the click
        // itself.
        assertFalse(sheet.isShowing());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("分享提示|分享失败！未安装手机QQ[-6]", shownDialog());
    }

    @Test
    public void cancelSharesNothingAndWeChatOnlyShowsTheLoadingForThreeSeconds() {
        PopupWindow sheet = shareSheet();

        sheet.getContentView().findViewById(R.id.but_share_cancel).performClick();
        assertFalse(sheet.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel closes the sheet without raising any dialog.
        assertNull(shownDialog());

        // Reopens the sheet and keeps using the same sheet reference, so this relies on the button
        // showing the same PopupWindow instance again.
        recommend.findViewById(R.id.btn_recommend).performClick();
        choose(sheet, "微信");
        ProgressDialog loading = null;
        // Earlier dialogs stay in the shown list, so the loop keeps the last ProgressDialog that
        // is still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                loading = (ProgressDialog) dialog;
            }
        }
        assertTrue(loading != null);
        // Advancing the clock three seconds lets the delayed dismissal run, and no result dialog
        // follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(loading.isShowing());
        assertNull(shownDialog());
    }
}
