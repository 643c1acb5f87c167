/*
 * Robolectric tests that drive the member account screens against the stub shop server. They check
 * what the screens show and what the server then holds. Each test logs in a fresh member and opens
 * a screen. It acts on that screen's views or dialogs, then runs idle() so the queued request and
 * its callback finish. It then asserts on the latest toast, the views, and the profile read back
 * through profile(). The private helpers set server state directly over RestUtil, build image
 * files for the avatar flow, and wrap the sex dialog's pick-and-confirm sequence.
 */
package com.hz.hzshop;

import static com.hz.hzshop.testing.AccountScreens.follow;
import static com.hz.hzshop.testing.AccountScreens.followForResult;
import static com.hz.hzshop.testing.AccountScreens.myAccount;
import static com.hz.hzshop.testing.AccountScreens.myCenter;
import static com.hz.hzshop.testing.AccountScreens.profile;
import static com.hz.hzshop.testing.AccountScreens.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hz.hzshop.testing.AccountScreens;
import com.hz.hzshop.testing.AppTest;
import com.hz.stubserver.ShopServer;
import com.telbevio.xpshop.entity_new.request.ResetPasswordCodeRequest;
import com.telbevio.xpshop.entity_new.request.ResetPasswordRequest;
import com.telbevio.xpshop.entity_new.request.UserInfoEditRequest;
import com.telbevio.xpshop.entity_new.response.BaseResponse;
import com.telbevio.xpshop.mall.MyCenterActivity;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.MD5Util;
import com.telbevio.xpshop.util.RestUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The profile, the avatar, user name, nickname, recommender, the sex screen. */
public class ProfileJobsTest extends AppTest {

    /** Another member, with a nickname unless it is null. */
    private static String otherMember(String nickName) {
        // Logging in makes this member the current session, so LoginManage supplies its id and
        // password for the edit below. A test that needs its own member must call loginNewMember
        // again afterwards.
        String mobile = loginNewMember();
        if (nickName != null) {
            // The edit is posted straight to the server rather than through a screen, so the
            // nickname is taken before the test's own member ever opens the nickname screen.
            new RestUtil().post(new UserInfoEditRequest(LoginManage.getId(), LoginManage.getPassword(), null, nickName,
                    null, 0, null, null), BaseResponse.class);
        }
        // The returned value is what the recommender test types as an existing user.
        return mobile;
    }

    /** The member's password changed on another device: this session's password no longer holds. */
    private static void changePasswordElsewhere(String mobile) {
        // Reset works in two steps: request a code, then read it back from the stub server with
        // lastCode and send it with the new hashed password. The session still holds the old
        // password, so later edits sent with LoginManage.getPassword() are refused.
        RestUtil rest = new RestUtil();
        rest.post(new ResetPasswordCodeRequest(mobile), BaseResponse.class);
        rest.post(new ResetPasswordRequest(mobile, MD5Util.MD5("xyz789"), ShopServer.lastCode(mobile)), BaseResponse.class);
    }

    private static PopupWindow photoMenu(MyAccountActivity account) {
        click(account, R.id.user_img);
        // The avatar click shows a PopupWindow rather than starting an activity, so the menu is
        // read from the application shadow's latest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void writePng(File file, int colour) throws Exception {
        // mkdirs is needed because the camera output path can sit in a directory that does not
        // exist yet.
        file.getParentFile().mkdirs();
        // A solid 300x300 image is larger than the 150 crop size the avatar test expects, so any
        // scaling down happens in the code under test.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Reads the whole response in 4096-byte chunks until read returns -1. The result can then be
     * compared byte for byte with the file the app saved.
     */
    private static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    private static void chooseSex(MyAccountActivity account, int item) {
        click(account, R.id.sex);
        // The sex dialog is the latest AlertDialog, so this must run straight after the click,
        // before any other dialog opens.
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sex).clickOnItem(item);
        sex.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the edit request and its toast complete before the caller asserts.
        idle();
    }

    @Test
    public void savesBirthdayAndSexFromMyCenterAndShowsThemAfterReload() {
        String mobile = loginNewMember();
        MyCenterActivity center = myCenter();
        click(center, R.id.txt_my_manager);
        // follow checks that the click started MyAccountActivity and hands back that screen.
        MyAccountActivity account = follow(center, MyAccountActivity.class);
        assertEquals(mobile, text(account, R.id.user_name_content));
        assertEquals("未命名", text(account, R.id.nick_name_content));

        // Item 1 is the second entry in the dialog's list. The same sex label shows up again after
        // a fresh load, so the value reached the server.
        chooseSex(account, 1);
        assertEquals("修改成功", toast());
        assertEquals("女", text(account, R.id.sex_content));

        click(account, R.id.birth_date);
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's max date must not lie in the future.
        assertTrue(birthday.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        // DatePicker months are zero-based, so month 4 is May. That gives "1990-5-3" on screen
        // straight after the pick.
        birthday.getDatePicker().updateDate(1990, 4, 3);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("修改成功", toast());
        assertEquals("1990-5-3", text(account, R.id.birth_date_content));

        MyAccountActivity reloaded = myAccount();
        assertEquals("女", text(reloaded, R.id.sex_content));
        // After a reload the date comes back from the server zero-padded, as "1990-05-03". It is
        // not the same string the screen built locally.
        assertEquals("1990-05-03", text(reloaded, R.id.birth_date_content));
        chooseSex(reloaded, 0);
        assertEquals("男", text(myAccount(), R.id.sex_content));
    }

    @Test
    public void aRefusedEditLeavesTheShownSexAndBirthday() {
        String mobile = loginNewMember();
        MyAccountActivity account = myAccount();
        // The shown values are captured before the password changes, so the later asserts prove a
        // refused edit does not overwrite them.
        String sexShown = text(account, R.id.sex_content);
        String birthdayShown = text(account, R.id.birth_date_content);
        // the password changed on another device after the profile loaded: the server refuses the edits
        changePasswordElsewhere(mobile);

        chooseSex(account, 1);
        assertEquals("登录信息已失效，请重新登录", toast());
        assertEquals(sexShown, text(account, R.id.sex_content));
        click(account, R.id.birth_date);
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        birthday.getDatePicker().updateDate(1990, 4, 3);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(birthdayShown, text(account, R.id.birth_date_content));
    }

    @Test
    public void sexIsNotSentWithoutAChoice() {
        loginNewMember();
        MyAccountActivity account = myAccount();
        click(account, R.id.sex);
        // The dialog is confirmed without clicking an item.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("请选择性别", toast());
        // -1 is the server's value for a sex never set, so the refused choice sent nothing.
        assertEquals(-1, profile().getSex());
    }

    @Test
    public void avatarFromTheAlbumIsCroppedUploadedAndSaved() throws Exception {
        loginNewMember();
        MyAccountActivity account = myAccount();
        PopupWindow menu = photoMenu(account);
        menu.getContentView().findViewById(R.id.btn_photo_pick).performClick();
        // Picking from the menu dismisses it before the picker starts.
        assertFalse(menu.isShowing());
        assertEquals("本地上传", toast());
        ShadowActivity.IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        writePng(picked, Color.RED);
        // The pick result carries the file Uri. The screen answers by starting a crop on that same
        // Uri rather than uploading straight away.
        shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // The crop is asked for a 150-pixel output width.
        assertEquals(150, crop.intent.getIntExtra("outputX", 0));

        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // The crop hands back the bitmap itself in the "data" extra. That triggers the upload and
        // the profile edit.
        shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        idle();
        assertEquals("修改成功", toast());

        String photo = profile().getPhoto();
        // The photo URL must point at the stub server's host. The saved head image under external
        // storage must match the bytes fetched from that URL.
        assertTrue(photo, photo.startsWith("http://api.shopapp.example/"));
        File saved = new File(Environment.getExternalStorageDirectory(), "shopapp/shopapp_head.png");
        assertArrayEquals(Files.readAllBytes(saved.toPath()), fetch(photo));
    }

    @Test
    public void cameraPhotoGoesToTheCropToo() throws Exception {
        // External storage is marked mounted before the camera is chosen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loginNewMember();
        MyAccountActivity account = myAccount();
        photoMenu(account).getContentView().findViewById(R.id.btn_photo_upload).performClick();
        assertEquals("拍照上传", toast());
        ShadowActivity.IntentForResult camera = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to the Uri the screen put in EXTRA_OUTPUT, so the test writes its PNG
        // there to stand for the captured photo.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(new File(output.getPath()), Color.BLUE);

        // A null result intent matches a camera that wrote to EXTRA_OUTPUT. The crop must then
        // start on that output Uri.
        shadowOf(account).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(output, crop.intent.getData());
    }

    @Test
    public void changesTheUserNameOnceOnly() {
        String mobile = loginNewMember();
        MyAccountActivity account = myAccount();
        click(account, R.id.user_name);
        AccountScreens.Sub<UserNameActivity> rename = followForResult(account, UserNameActivity.class);

        type(rename.screen, R.id.account_name_edittext, "abc");
        click(rename.screen, R.id.account_name_sure);
        // "abc" is rejected on the screen, which stays open for another try.
        assertEquals(" 用户名不符合规范 ", toast());
        assertFalse(rename.screen.isFinishing());
        // Building the name from the mobile keeps it different for each fresh member.
        String name = "u_" + mobile;
        type(rename.screen, R.id.account_name_edittext, name);
        click(rename.screen, R.id.account_name_sure);
        assertEquals("修改成功", toast());
        // done finishes the flow back to the account screen, which then shows the new name.
        rename.done();
        assertEquals(name, text(account, R.id.user_name_content));
        assertEquals(name, profile().getUserName());

        MyAccountActivity reloaded = myAccount();
        click(reloaded, R.id.user_name);
        assertEquals("用户名已修改过", toast());
        // A profile that already changed its name blocks the screen locally, and no activity
        // starts.
        assertNull(shadowOf(reloaded).getNextStartedActivity());
        // the server refuses a second change too
        UserNameActivity again = Robolectric.buildActivity(UserNameActivity.class).setup().get();
        type(again, R.id.account_name_edittext, name + "2");
        click(again, R.id.account_name_sure);
        assertEquals("用户不能修改用户名", toast());
        assertFalse(again.isFinishing()); // a refused name is not handed back
        assertEquals(name, profile().getUserName());
    }

    @Test
    public void anEditThatGetsNoAnswerClosesItsProgressDialog() {
        loginNewMember();
        // The task is made but never executed. Its lifecycle methods are called by hand so the
        // dialog can be checked without a network round trip.
        UserInfoEditRequestTask edit = new UserInfoEditRequestTask(myAccount(), LoginManage.getId(),
                LoginManage.getPassword(), null, null, null, 2, null);
        edit.onPreExecute();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        edit.onPostExecute(null); // what the request gives when the network is down
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTapOnTheUserNameOfAProfileThatDidNotLoadDoesNothing() {
        String mobile = loginNewMember();
        // the password changed on another device: the profile does not load
        changePasswordElsewhere(mobile);
        // The account screen opens after the password change, so its profile load fails. The user
        // name tap must then start nothing.
        MyAccountActivity account = myAccount();
        click(account, R.id.user_name);
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    @Test
    public void changesTheNicknameUnlessItIsBadOrTaken() {
        // The taken nickname comes from a fresh mobile's suffix so it does not clash with other
        // tests' members.
        String taken = "t" + newMobile().substring(5);
        otherMember(taken);
        String mobile = loginNewMember();
        MyAccountActivity account = myAccount();
        click(account, R.id.nick_name);
        AccountScreens.Sub<NickNameActivity> nick = followForResult(account, NickNameActivity.class);

        // A space makes the nickname fail the screen's own check before anything is sent.
        type(nick.screen, R.id.account_name_edittext, "a b");
        click(nick.screen, R.id.nick_name_sure);
        assertEquals(" 昵称不符合规范 ", toast());
        type(nick.screen, R.id.account_name_edittext, taken);
        click(nick.screen, R.id.nick_name_sure);
        // The taken name passes the local check and is refused by the server. The screen stays
        // open.
        assertEquals("昵称已存在，修改失败", toast());
        assertFalse(nick.screen.isFinishing());

        String name = "昵称" + mobile.substring(5);
        type(nick.screen, R.id.account_name_edittext, name);
        click(nick.screen, R.id.nick_name_sure);
        assertEquals("修改成功", toast());
        assertTrue(nick.screen.isFinishing());
        nick.done();
        assertEquals(name, text(account, R.id.nick_name_content));
        assertEquals(name, profile().getNickName());
    }

    @Test
    public void setsTheRecommenderOnceOnly() {
        // otherMember(null) creates a member with no nickname. Its mobile is the recommender to
        // type.
        String recommender = otherMember(null);
        loginNewMember();
        MyAccountActivity account = myAccount();
        click(account, R.id.account_recommended);
        AccountScreens.Sub<SetRecommendedActivity> set = followForResult(account, SetRecommendedActivity.class);

        // Saving with an empty field shows a prompt without sending a request.
        click(set.screen, R.id.save_but);
        assertEquals("请输入推荐人的用户名或手机号", toast());
        type(set.screen, R.id.ed_setrecommended, "nobody");
        click(set.screen, R.id.save_but);
        assertEquals("推荐人不存在", toast());
        type(set.screen, R.id.ed_setrecommended, recommender);
        click(set.screen, R.id.save_but);
        assertEquals("修改成功", toast());
        set.done();
        assertEquals(recommender, text(account, R.id.tv_recommended));
        assertEquals(recommender, profile().getRecommendedName());

        // After a recommender is set, the account screen refuses locally and starts nothing.
        click(account, R.id.account_recommended);
        assertEquals("已设置推荐人不能修改", toast());
        assertNull(shadowOf(account).getNextStartedActivity());
        // Building the screen directly reaches the server, which gives its own separate refusal.
        SetRecommendedActivity again = Robolectric.buildActivity(SetRecommendedActivity.class).setup().get();
        type(again, R.id.ed_setrecommended, recommender);
        click(again, R.id.save_but);
        assertEquals("已设置过推荐人不能修改", toast());
    }

    @Test
    public void sexScreenSavesTheCheckedSex() {
        loginNewMember();
        AccountSexActivity screen = Robolectric.buildActivity(AccountSexActivity.class).setup().get();
        RadioGroup group = (RadioGroup) screen.findViewById(R.id.sex_radiogroup);
        ((RadioButton) group.getChildAt(0)).setChecked(true);
        assertEquals("男", toast());
        click(screen, R.id.sex_sure);

        assertEquals("修改成功", toast());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The chosen label is handed back in the "sexBundle" bundle. The server stores 1 for the
        // first radio.
        assertEquals("男", shadowOf(screen).getResultIntent().getBundleExtra("sexBundle").getString("sex"));
        assertEquals(1, profile().getSex());
    }
}
