package com.hz.hzshop.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hz.hzshop.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * XG pushes as the push stand-in takes them (stubs/java/com/tencent/android/tpush/XGPushBaseReceiver): a broadcast
 * to the app's package, run at once on the main looper; and the AlertDialogEx they end in.
 */
public final class Pushes {

    private Pushes() {
    }

    /** A push with the custom content {type, value, content}: a notification, or else a message for the app alone. */
    public static void push(int type, String value, String content, boolean notification) {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE");
        push.setPackage(app.getPackageName());
        push.putExtra("title", app.getString(R.string.app_name));
        push.putExtra("content", content);
        push.putExtra("custom_content", "{\"type\":" + type + ",\"value\":\"" + value + "\",\"content\":\"" + content + "\"}");
        push.putExtra("notification", notification);
        app.sendBroadcast(push);
        AppTest.idle();
    }

    /** The notifications shown. */
    public static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** The notification shown with this text, or null. */
    public static Notification notification(String content) {
        for (Notification notification : notifications()) {
            if (content.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return notification;
            }
        }
        return null;
    }

    /** Clicks a notification: the intent it opens the app with. */
    public static Intent click(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** The title and message of the AlertDialogEx showing last ("title|message"), or null when none shows. */
    public static String shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.tv_dialog_message) == null) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText() + "|"
                + ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText();
    }

    /** Clicks the button of the AlertDialogEx showing last that has this word. */
    public static void clickDialogButton(String word) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.li_dialog_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof TextView && word.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + word);
    }
}
