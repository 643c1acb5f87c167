/*
 * Checks utility functions on fixed inputs: the MD5 digest as lowercase hex, DateUility's
 * comparisons of "yyyy-MM-dd HH:mm:ss" times against the clock, and MapUtility's distances in
 * whole metres, distance labels and bounding box.
 */
package com.telbevio.xpshop.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hz.hzshop.testing.AppTest;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** MD5, date and map helpers on the values their callers pass. */
public class HelpersTest extends AppTest {

    /**
     * Formats now plus millis in the pattern DateUility reads. A negative millis gives a past
     * time.
     */
    private static String fromNow(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + millis));
    }

    @Test
    public void md5IsTheHexDigestOfTheText() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.MD5("123456"));
    }

    @Test
    public void promotionTimesAreComparedWithNow() {
        assertTrue(DateUility.afterToNow(fromNow(3600000)));
        assertFalse(DateUility.afterToNow(fromNow(-3600000)));
        // A time in another format does not count as after now.
        assertFalse(DateUility.afterToNow("2015/06/01"));

        long left = DateUility.DateToNow(fromNow(3600000));
        // Formatting drops the milliseconds and time passes before the call, so one hour ahead
        // leaves a little under 3600000 ms. The check allows 10 s of slack.
        assertTrue(left > 3590000 && left <= 3600000);
        assertTrue(DateUility.DateToNow(fromNow(-3600000)) < 0);
        // A null time gives 0 rather than failing.
        assertEquals(0, DateUility.DateToNow(null));
    }

    @Test
    public void distanceIsInMetresAndShownInMOrKm() {
        // one degree of latitude
        assertEquals(111319, MapUtility.GetDistance(22, 114.06, 23, 114.06));
        // Equal points are 0 m apart. Labels show whole metres below a kilometre, and km with one
        // decimal above it, so 1234 gives "1.2km".
        assertEquals(0, MapUtility.GetDistance(22.54, 114.06, 22.54, 114.06));
        assertEquals("850m", MapUtility.distanceFormat(850));
        assertEquals("1.2km", MapUtility.distanceFormat(1234));
    }

    @Test
    public void aroundIsTheBoxOfTheRadius() {
        double[] box = MapUtility.getAround(22.54, 114.06, 2000);

        assertEquals(4, box.length);
        assertTrue(box[0] < 22.54 && 22.54 < box[2]);
        assertTrue(box[1] < 114.06 && 114.06 < box[3]);
        // The box is {min lat, min lng, max lat, max lng}. Its north and east edges lie the radius
        // away, 2000 m after rounding.
        assertEquals(2000, MapUtility.GetDistance(22.54, 114.06, box[2], 114.06));
        assertEquals(2000, MapUtility.GetDistance(22.54, 114.06, 22.54, box[3]));
    }
}
