/*
 * Tests WListViewEx's pull down to refresh and pull up to load more, and SideBar's letter picking,
 * by sending synthetic touch sequences to views inside a FrameLayout laid out at 320 by 470 pixels
 * on a bare Activity. Recorder acts as the list's over-scroll listener: it answers true once the
 * progress passes 80, logs every loading and loaded call, and offers a bottom load only while
 * moreToLoad is set. Each test adds its view, lays out the root by hand, then touches it and
 * checks the log and the list's scroll offset.
 */
package com.hz.hzshop.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hz.hzshop.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The views need nothing of the app's own Application class. */
@Config(application = Application.class)
public class PullListAndSideBarTest extends AppTest {

    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    private void layout() {
        // Work posted by setContentView or addView runs first, so measuring sees the views as they
        // were added.
        shadowOf(Looper.getMainLooper()).idle();
        // EXACTLY specs fix the root at 320 by 470 whatever the window's size, which makes the
        // pixel positions in the tests below predictable.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
    }

    /** Down at fromY, moves to toY in steps, then up (or cancel). */
    private static void drag(View view, float x, float fromY, float toY, int lastAction) {
        // Every event shares the down time t; the event times advance 10 ms per step.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            // Straight-line steps: from 20 to 300 gives y = 76, 132, 188, 244, 300.
            float y = fromY + (toY - fromY) * i / 5;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // ACTION_UP ends the drag normally; ACTION_CANCEL aborts it at the same point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, lastAction, x, toY, 0));
    }

    private static class Recorder implements WListViewEx.OnOverScrollListener {
        final List<String> calls = new ArrayList<String>();
        boolean moreToLoad;
        int lastProgress;

        public boolean onTopOverScrolling(int progress) {
            lastProgress = progress;
            // Progress over 80 counts as far enough; the assertions check lastProgress against
            // this same bound.
            return progress > 80;
        }

        public boolean onBottomOverScrolling(int progress) {
            lastProgress = progress;
            return progress > 80;
        }

        public boolean onLoading(boolean isTopPull, boolean isBottomPull) {
            calls.add("loading top=" + isTopPull + " bottom=" + isBottomPull);
            return true;
        }

        public void onLoaded() {
            calls.add("loaded");
        }

        /**
         * The list asks this before offering a bottom load; the pull-up test turns it on between
         * its two drags.
         */
        public boolean isShowBottom() {
            return moreToLoad;
        }
    }

    private WListViewEx listWithRows(Recorder recorder) {
        WListViewEx list = new WListViewEx(activity);
        List<String> rows = new ArrayList<String>();
        rows.add("one");
        rows.add("two");
        // The two rows take only part of the list's height, so the list sits at its top and its
        // end at once and can be pulled either way.
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        list.setOnOverScrollListener(recorder);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The list needs a size and laid-out rows before it can handle touches.
        layout();
        return list;
    }

    @Test
    public void pullDownFarEnoughRefreshesAndHidingReportsLoaded() {
        Recorder recorder = new Recorder();
        WListViewEx list = listWithRows(recorder);

        drag(list, 100, 20, 300, MotionEvent.ACTION_UP);
        assertTrue(recorder.lastProgress > 80);
        assertEquals("[loading top=true bottom=false]", recorder.calls.toString());
        // A negative scrollY means the list remains shifted down, showing its top loading area,
        // while the load runs.
        assertTrue(list.getScrollY() < 0);

        // While loading, another pull starts nothing.
        drag(list, 100, 20, 300, MotionEvent.ACTION_UP);
        // The second pull adds no call because the first load has not ended yet.
        assertEquals(1, recorder.calls.size());

        // Ending the load reports loaded once and scrolls the list back to 0.
        list.heidOverScrollLoading();
        assertEquals("[loading top=true bottom=false, loaded]", recorder.calls.toString());
        assertEquals(0, list.getScrollY());
        // Hiding again when nothing loads does not report loaded twice.
        list.heidOverScrollLoading();
        assertEquals(2, recorder.calls.size());
    }

    @Test
    public void shortOrCancelledPullLoadsNothing() {
        Recorder recorder = new Recorder();
        WListViewEx list = listWithRows(recorder);

        // A 20 px pull stays under the threshold; the long pull is cancelled. Neither starts a
        // load, and the list returns to 0.
        drag(list, 100, 20, 40, MotionEvent.ACTION_UP);
        drag(list, 100, 20, 300, MotionEvent.ACTION_CANCEL);
        assertTrue(recorder.calls.isEmpty());
        assertEquals(0, list.getScrollY());
    }

    @Test
    public void pullUpLoadsMoreOnlyWhileTheListenerOffersMore() {
        Recorder recorder = new Recorder();
        WListViewEx list = listWithRows(recorder);

        // A 300 px drag upward, with moreToLoad still false, so no bottom load is offered.
        drag(list, 100, 400, 100, MotionEvent.ACTION_UP);
        assertTrue(recorder.calls.isEmpty());

        recorder.moreToLoad = true;
        drag(list, 100, 400, 100, MotionEvent.ACTION_UP);
        assertEquals("[loading top=false bottom=true]", recorder.calls.toString());
        // A positive scrollY means the list remains shifted up, showing its bottom loading area.
        assertTrue(list.getScrollY() > 0);
    }

    @Test
    public void sideBarReportsTheLetterUnderTheFingerOnce() {
        SideBar sideBar = new SideBar(activity);
        TextView dialog = new TextView(activity);
        // Starts hidden; the bar is expected to show it with the current letter while touched and
        // hide it again on release.
        dialog.setVisibility(View.INVISIBLE);
        sideBar.setTextView(dialog);
        final List<String> letters = new ArrayList<String>();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });
        root.addView(sideBar, new FrameLayout.LayoutParams(30, 270));
        layout();

        // 27 letters over 270 px: 10 px each. 5 is "A", 25 and 28 are "C", 265 is "#".
        long t = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 25, 0));
        // 28 falls in the same 10 px band as 25, so C is not reported a second time.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 28, 0));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 10, 265, 0));
        assertEquals("[A, C, #]", letters.toString());
        // The letter view shows the last letter reached.
        assertEquals("#", dialog.getText().toString());
        assertEquals(View.VISIBLE, dialog.getVisibility());

        // Above the bar nothing is reported; lifting the finger hides the letter.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 10, -20, 0));
        // At -20 the finger is above the bar, so the move reports nothing; the release hides the
        // letter view.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, -20, 0));
        assertEquals(3, letters.size());
        assertEquals(View.INVISIBLE, dialog.getVisibility());
    }
}
