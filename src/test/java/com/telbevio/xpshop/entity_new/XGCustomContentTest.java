/*
 * Checks that XGCustomContent.create reads the type, value and content fields of a JSON push
 * message, and returns null rather than throwing for null, empty, truncated or non-object input.
 */
package com.telbevio.xpshop.entity_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hz.hzshop.testing.AppTest;

import org.junit.Test;

public class XGCustomContentTest extends AppTest {

    @Test
    public void createReadsThePushContent() {
        XGCustomContent content = XGCustomContent.create("{\"type\":100,\"value\":\"7abc\",\"content\":\"您的帐号在其他设备登录\"}");

        assertEquals(100, content.getType());
        assertEquals("7abc", content.getValue());
        assertEquals("您的帐号在其他设备登录", content.getContent());
    }

    @Test
    public void createGivesNullForMissingOrBrokenContent() {
        assertNull(XGCustomContent.create(null));
        assertNull(XGCustomContent.create(""));
        // A cut-off object and a top-level JSON array are both refused, so create must handle
        // parse failures and a wrong top-level type alike.
        assertNull(XGCustomContent.create("{\"type\":"));
        assertNull(XGCustomContent.create("[1,2]"));
    }
}
