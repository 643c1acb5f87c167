/*
 * Keeps the signed-in user's details in one static MoUser, which setLogin fills and logout resets,
 * and reads login state from whether a password is held. It also builds share text and a share
 * link from the current user id. It keeps a per-install device UUID in SharedPreferences. It
 * checks new passwords against two regexes plus a four-in-a-row repeat rule.
 */
package com.telbevio.xpshop.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telbevio.xpshop.entity_new.MoUser;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 登陆信息处理
 */
public class LoginManage {

    /**
     * Single shared holder: setLogin copies fields into this object instead of replacing it, so
     * every getter reads whatever was copied most recently.
     */
    private static final MoUser USER = new MoUser();

    private static String UUDID = "";
    // 为保证密码的安全强度，必需由字母数字组成。以数字开头 或字母开头的数字个数必需在一位以上。如未为数字,则字母必需在一位以上。
    private static final Pattern CHECK_PWD = Pattern.compile("^([A-Za-z_]{1,}[0-9]{1,}|[0-9]{1,}[A-Za-z_]{1,})[\\w]+$");
    // 式密码长度在[8,16]之间的字母数字下划线字符串
    private static final Pattern CHECK_PWD_LENGTH = Pattern.compile("^[A-Za-z_0-9]{8,16}$");

    private LoginManage() {

    }

    /**
     * A non-empty password is the only test; after logout the password is null, so this returns
     * false.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(USER.getPassword());
    }

    public static int getId() {
        return USER.getUserId();
    }

    public static String getName() {
        return USER.getUserName();
    }

    public static String getNickName() {
        return USER.getNickName();
    }

    public static String getPassword() {
        return USER.getPassword();
    }

    /**
     * 获取设备UUID，首次调用时生成并保存
     */
    public static String getUUID(Context context) {
        SharedPreferences settings = context.getSharedPreferences("HZ_GOHIHI", Context.MODE_PRIVATE);
        // A fresh random value serves as the default, so getString returning it means no id was
        // stored yet; it is then written with a synchronous commit, and later calls return the
        // stored value.
        final String temp = UUID.randomUUID().toString();
        String uuid = settings.getString("DEV_UUID", temp);
        if (uuid.equals(temp)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("DEV_UUID", uuid);
            editor.commit();
        }
        return uuid;
    }

    /**
     * 根据传入的字符串返回分享的字符串
     */
    public static String getShareStr(String msg) {

        String rtn = null;
        String url = getShareUrl();
        try {
            // A null or blank message gets the default promotional text; the link is appended in
            // every case.
            if (msg == null || msg.trim().length() <= 0) {
                rtn = "购嗨嗨：集网上商城、实体店联盟商户功能于一体，可以在线购物、查找周边美食；会员消费、推荐会员可获得惠币。购嗨嗨，让你一次嗨个“购”！！ " + url;
            } else {
                rtn = msg + url;
            }
        } catch (Exception e) {
            rtn = "购嗨嗨，马上领取优惠： " + url;
        }
        return rtn;
    }

    public static String getShareUrl() {

        // Uses whatever user id is held, which is 0 after logout.
        String rtn = "http://m.shop.example/RecomShare.aspx?mid=" + USER.getUserId();// 默认值
        return rtn;
    }

    public static void setLogin(MoUser user) {
        USER.setBalance(user.getBalance());
        USER.setUserId(user.getUserId());
        USER.setUserName(user.getUserName());
        USER.setPassword(user.getPassword());
        USER.setNickName(user.getNickName());
    }

    public static void logout() {
        USER.setBalance(null);
        USER.setUserId(0);
        USER.setUserName(null);
        USER.setPassword(null);
        USER.setBalance(null);
    }

    /**
     * 检测密码强度
     * 
     * @param password
     *            <br>
     *            密码组成规则是英文数字下划线组成 <br>
     *            为保证密码的安全强度，必需 由字母数字组成。以数字开头 或字母开头的数字个数必需在一位以上。如未为数字,则字母必需在一位以上。<br>
     *            包含四个以上重复字母或者数字不可以<br>
     *            密码长度8-16<br>
     */
    public static boolean checkPassword(String password) {

        // Checks run in order: empty, composition, length, then repeated characters; the first
        // failure returns false.
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        if (!CHECK_PWD.matcher(password).matches()) {
            return false;
        }
        if (!CHECK_PWD_LENGTH.matcher(password).matches()) {
            return false;
        }
        // For each character, looks for four copies in a row: "abcd1111" fails on "1111", while
        // "aaa1bc23" passes with only three.
        for (int i = 0; i < password.length(); i++) {
            char temp = password.charAt(i);
            if (-1 != password.indexOf("" + temp + temp + temp + temp)) {
                return false;
            }
        }
        return true;

    }
}
