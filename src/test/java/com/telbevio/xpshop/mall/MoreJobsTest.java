/*
 * Tests sending feedback from my center, refusing blank feedback, and the more menu: its seven
 * entries, the screens they start for a guest and for a member, and the exit confirmation that
 * either finishes the open activities or is cancelled. choose clicks a menu entry by its text,
 * runs the main looper's pending tasks and takes the next started intent, and screen turns that
 * intent into a class name or null so both cases are asserted the same way.
 */
package com.telbevio.xpshop.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.hz.hzshop.Activity.CouponMeberActivity;
import com.hz.hzshop.R;
import com.hz.hzshop.testing.AppTest;
import com.telbevio.xpshop.MainActivity;
import com.telbevio.xpshop.user.LoginActivity;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback and the more menu (a screen nothing starts). */
public class MoreJobsTest extends AppTest {

    /** Clicks the more menu's entry with this text; the screen it starts, or null. */
    private Intent choose(MoreActivity more, String entry) {
        // The first row whose text contains the entry is clicked, so each entry text has to pick
        // out only its own row.
        shadowOf((ListView) more.findViewById(R.id.list_view_more_items)).clickFirstItemContainingText(entry);
        // Work a click posts to the main looper runs here, before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(more).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void feedbackFromMyCenterIsSentAndCloses() {
        loginNewMember();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnModule5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // MainActivity hosts its tabs in a LocalActivityManager, so my center is read as its
        // current activity.
        Activity my = main.getLocalActivityManager().getCurrentActivity();
        my.findViewById(R.id.text_feed_order).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(my).getNextStartedActivity()).setup().get();

        ((EditText) feedback.findViewById(R.id.feed_back_content)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.feed_back_submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // A successful send finishes the feedback screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void blankFeedbackIsRefused() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();

        ((EditText) feedback.findViewById(R.id.feed_back_content)).setText("   ");
        feedback.findViewById(R.id.feed_back_submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void theMoreMenuListsItsEntriesAndExitClosesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Main, more and feedback screens are all created so exit can be seen finishing every one
        // of them.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ListView list = (ListView) more.findViewById(R.id.list_view_more_items);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("我的商城", list.getAdapter().getItem(0));
        assertEquals("退出", list.getAdapter().getItem(6));
        Intent feedbackScreen = choose(more, "意见反馈");
        assertEquals(FeedBackActivity.class.getName(), screen(feedbackScreen));
        // The feedback screen is built from the intent the menu started, so it is open when exit
        // runs.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, feedbackScreen).setup().get();

        choose(more, "退出");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(feedback.isFinishing());
        assertTrue(more.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void entriesForMembersAskGuestsToLogInAndExitCanBeCancelled() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // For a guest, the member entries start the login screen while search and scan open their
        // own screens.
        assertEquals(LoginActivity.class.getName(), screen(choose(more, "我的商城")));
        assertEquals(LoginActivity.class.getName(), screen(choose(more, "我的优惠")));
        assertEquals(LoginActivity.class.getName(), screen(choose(more, "分享")));
        assertEquals(SearchMainActivity.class.getName(), screen(choose(more, "搜索")));
        assertEquals(CaptureActivity.class.getName(), screen(choose(more, "扫码购物")));

        loginNewMember();
        assertEquals(MyCenterActivity.class.getName(), screen(choose(more, "我的商城")));
        assertEquals(CouponMeberActivity.class.getName(), screen(choose(more, "我的优惠")));
        // For a member, share starts no activity.
        assertNull(choose(more, "分享"));

        choose(more, "退出");
        // The negative button cancels the exit and the menu stays open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(more.isFinishing());
    }
}
