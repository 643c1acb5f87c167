/*
 * Checks LoginManage's password rule and its session state. The @After logout keeps a session set
 * here from reaching later tests, since the state is read through static calls.
 */
package com.telbevio.xpshop.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hz.hzshop.testing.AppTest;
import com.telbevio.xpshop.entity_new.MoUser;

import org.junit.After;
import org.junit.Test;

public class LoginManageTest extends AppTest {

    @After
    public void logout() {
        LoginManage.logout();
    }

    @Test
    public void passwordNeedsLettersAndDigitsEightToSixteenLong() {
        // Valid means 8 to 16 characters, letters and digits only, at least one of each, and no
        // character four times in a row. "abc1234" is 7 long; the 17-character case is too long.
        assertTrue(LoginManage.checkPassword("abc12345"));
        assertTrue(LoginManage.checkPassword("123abcde"));
        assertFalse(LoginManage.checkPassword(""));
        assertFalse(LoginManage.checkPassword("12345678"));
        assertFalse(LoginManage.checkPassword("abcdefgh"));
        assertFalse(LoginManage.checkPassword("abc1234"));
        assertFalse(LoginManage.checkPassword("abc1234567890abcd"));
        assertFalse(LoginManage.checkPassword("abc1234-"));
        // four same characters in a row
        assertFalse(LoginManage.checkPassword("ab11112c"));
        assertTrue(LoginManage.checkPassword("ab11121c"));
    }

    @Test
    public void loginStateFollowsTheSessionPassword() {
        MoUser user = new MoUser();
        user.setUserId(7);
        user.setUserName("13800000000");
        user.setPassword(MD5Util.MD5("abc12345"));
        // setLogin alone makes isLogin true. logout clears it and resets the id to 0.
        LoginManage.setLogin(user);

        assertTrue(LoginManage.isLogin());
        assertEquals(7, LoginManage.getId());
        assertEquals("13800000000", LoginManage.getName());

        LoginManage.logout();
        assertFalse(LoginManage.isLogin());
        assertEquals(0, LoginManage.getId());
    }
}
