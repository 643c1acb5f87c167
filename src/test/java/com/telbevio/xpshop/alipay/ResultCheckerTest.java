/*
 * Checks that ResultChecker splits a payment result string made of brace-wrapped resultStatus,
 * memo and result fields, and that status 9000 with a result counts as paid while 6001 with an
 * empty result does not.
 */
package com.telbevio.xpshop.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResultCheckerTest {
    @Test
    public void paidResultIsOk() {
        String result = "partner=\"2088\"&out_trade_no=\"20150101001\"&total_fee=\"12.50\"&success=\"true\"&sign=\"abc\"";
        // The result field itself holds quoted key=value pairs joined by &, so getResult must
        // return everything inside the outer braces unchanged rather than splitting on the inner
        // separators.
        ResultChecker checker = new ResultChecker("resultStatus={9000};memo={};result={" + result + "}");

        assertEquals("9000", checker.getResultStatus());
        assertEquals(result, checker.getResult());
        assertTrue(checker.isPayOk());
    }

    @Test
    public void cancelledResultIsNotPaid() {
        ResultChecker checker = new ResultChecker("resultStatus={6001};memo={用户中途取消};result={}");

        assertEquals("6001", checker.getResultStatus());
        assertEquals("", checker.getResult());
        assertFalse(checker.isPayOk());
    }
}
