package com.hz.hzshop.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

/** What the wallet and credit tests (WalletJobsTest, CreditAndConsumeJobsTest) do on screens. */
public final class WalletScreens {

    private WalletScreens() {
    }

    /** Finishes what the main looper has queued, server work included (AsyncTasks run inline). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a screen with the intent its caller built and lets its first server work finish. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
