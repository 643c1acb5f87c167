/*
 * Checks that AlixPayUtility.getParamString joins the order number, amount, subject and body as
 * key="value" pairs with &. The string must also carry the notify address from AppConstant and the
 * pay service name.
 */
package com.telbevio.xpshop.alipay;

import static org.junit.Assert.assertTrue;

import com.telbevio.xpshop.AppConstant;

import org.junit.Test;

public class AlixPayUtilityTest {
    @Test
    public void orderStringCarriesTheOrderAndTheNotifyUrl() {
        String order = AlixPayUtility.getParamString("20150101001", "12.50", "商家消费订单", "线下消费金额");

        assertTrue(order.contains("out_trade_no=\"20150101001\""));
        assertTrue(order.contains("&total_fee=\"12.50\""));
        assertTrue(order.contains("&subject=\"商家消费订单\""));
        assertTrue(order.contains("&body=\"线下消费金额\""));
        assertTrue(order.contains("&notify_url=\"" + AppConstant.ALIPAY_CALLURL + "\""));
        assertTrue(order.contains("&service=\"mobile.securitypay.pay\""));
    }
}
