/*
 * Sends pushes through the Pushes helper while MainActivity runs. The tests check the
 * notifications that are posted and the dialog shown when the app opens from a tapped
 * notification. They also check the logout that a type-100 push causes. Dialogs are compared as
 * title and message joined by a bar, and null means nothing is shown. savedLogin also stores a
 * login row, so a test can see the logout delete it. In the background the reason goes only into a
 * notification; in the foreground the app starts the login screen.
 */
package com.telbevio.xpshop;

import static com.hz.hzshop.testing.Pushes.notification;
import static com.hz.hzshop.testing.Pushes.notifications;
import static com.hz.hzshop.testing.Pushes.push;
import static com.hz.hzshop.testing.Pushes.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.hz.hzshop.testing.AppTest;
import com.hz.hzshop.testing.Pushes;
import com.telbevio.xpshop.SqliteHelper.DataBaseHelper;
import com.telbevio.xpshop.SqliteHelper.OperateUser;
import com.telbevio.xpshop.user.LoginActivity;
import com.telbevio.xpshop.util.LoginManage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Pushes, as the XG stand-in delivers them. */
public class PushJobsTest extends AppTest {

    /** Opens the app by clicking the notification with this text. */
    private void openedByNotification(String content) {
        Robolectric.buildActivity(MainActivity.class, Pushes.click(notification(content))).setup();
    }

    /** Logs a new member in and keeps the login in the app's table, as LoginActivity does; the table. */
    private OperateUser savedLogin() {
        // PASSWORD and loginNewMember come from AppTest; the row is keyed by the logged-in id, so
        // selectUserByName can later show whether the logout removed it.
        String mobile = loginNewMember();
        OperateUser users = new OperateUser(new DataBaseHelper(RuntimeEnvironment.getApplication()));
        users.insertUser(LoginManage.getId(), mobile, PASSWORD);
        return users;
    }

    @Test
    public void aClickedPushMessageShowsInTheDialogAsTheAppOpens() {
        Robolectric.buildActivity(MainActivity.class).setup();

        // One push leaves exactly one notification, and FLAG_AUTO_CANCEL makes a tap on it dismiss
        // it.
        push(1, "", "您的订单已发货", true);
        assertEquals(1, notifications().size());
        assertTrue((notification("您的订单已发货").flags & Notification.FLAG_AUTO_CANCEL) != 0);

        openedByNotification("您的订单已发货");
        assertEquals("提醒消息|您的订单已发货", shownDialog());
    }

    @Test
    public void onlyNotificationsWithATypeOtherThanMinusOneAndAContentShowADialog() {
        Robolectric.buildActivity(MainActivity.class).setup();

        // A type of -1, or empty content, opens the app without any dialog.
        push(-1, "", "今日特价已上架", true);
        openedByNotification("今日特价已上架");
        assertNull(shownDialog());

        push(1, "", "", true);
        openedByNotification("");
        assertNull(shownDialog());

        // logged out: an account-security push is only told
        push(100, "1abc", "您的帐号已在其他设备登录", true);
        openedByNotification("您的帐号已在其他设备登录");
        assertEquals("帐号安全|您的帐号已在其他设备登录", shownDialog());
    }

    @Test
    public void aLoginOnAnotherDeviceLogsOutAndLoginTellsWhy() {
        OperateUser users = savedLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(LoginManage.isLogin());

        // The member id followed by a suffix other than this device's UUID counts as another
        // device. The app logs out, deletes the saved row, posts no notification and starts the
        // login screen.
        push(100, LoginManage.getId() + "another-device", "您的帐号已在其他设备登录", true);

        assertFalse(LoginManage.isLogin());
        assertNull(users.selectUserByName());
        assertTrue(notifications().isEmpty());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is built from the very intent MainActivity started, and it shows the
        // reason for the logout.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        assertEquals("帐号安全|您的帐号已在其他设备登录", shownDialog());
    }

    @Test
    public void theLoginOfThisDeviceStaysAndInTheBackgroundOnlyTheNotificationTellsOfTheLogout() {
        OperateUser users = savedLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This device's key is the member id followed by the device UUID; a push carrying it
        // leaves the login and the saved row in place.
        String thisDevice = LoginManage.getId() + LoginManage.getUUID(RuntimeEnvironment.getApplication());

        push(100, thisDevice, "您的帐号已登录", true);
        assertTrue(LoginManage.isLogin());
        assertNotNull(users.selectUserByName());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The ActivityManager shadow gets one process for this package at IMPORTANCE_CACHED, so
        // the app reads as being in the background. The other-device push then logs out without
        // starting any activity, and the reason shows once the notification is tapped.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 0, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));
        push(100, LoginManage.getId() + "another-device", "您的帐号已在其他设备登录", true);
        assertFalse(LoginManage.isLogin());
        assertNull(users.selectUserByName());
        assertNull(shadowOf(main).getNextStartedActivity());
        openedByNotification("您的帐号已在其他设备登录");
        assertEquals("帐号安全|您的帐号已在其他设备登录", shownDialog());
    }
}
