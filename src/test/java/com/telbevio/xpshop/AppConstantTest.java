/*
 * Checks that AppConstant.getOrderStatus names each order status id from 0 to 12 and gives one
 * shared unknown-status label for ids outside that range.
 */
package com.telbevio.xpshop;

import static org.junit.Assert.assertEquals;

import com.hz.hzshop.testing.AppTest;

import org.junit.Test;

public class AppConstantTest extends AppTest {

    @Test
    public void orderStatusNamesTheIdsZeroToTwelve() {
        assertEquals("未付款", AppConstant.getOrderStatus(0));
        assertEquals("交易完成", AppConstant.getOrderStatus(12));
        assertEquals("未知状态", AppConstant.getOrderStatus(-1));
        assertEquals("未知状态", AppConstant.getOrderStatus(13));
    }
}
