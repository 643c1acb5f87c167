/*
 * Parses yyyy-MM-dd HH:mm:ss strings in the default time zone and compares them with the current
 * time. A null string gives no date, and an unparsable one is logged and also gives no date. The
 * public methods turn a missing date into false or 0.
 */
package com.telbevio.xpshop.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间处理，时间字符串格式 yyyy-MM-dd HH:mm:ss
 */
public class DateUility {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static Date parse(String dateStr) {
        if (dateStr == null) {
            return null;
        }
        try {
            // Creating a new formatter on each call means no SimpleDateFormat instance is ever
            // shared between threads.
            return new SimpleDateFormat(DATE_FORMAT).parse(dateStr);
        } catch (ParseException e) {
            DebugLog.e("DateUility", "时间格式错误：" + dateStr);
            return null;
        }
    }

    /**
     * 时间是否在现在之后，无法解析时为 false
     */
    public static boolean afterToNow(String dateStr) {
        Date date = parse(dateStr);
        return date != null && date.after(new Date());
    }

    /**
     * 从现在到该时间的毫秒数，已过去时为负数，无法解析时为 0
     */
    public static long DateToNow(String dateStr) {
        Date date = parse(dateStr);
        if (date == null) {
            return 0;
        }
        // For example, a time one minute ahead gives about 60000.
        return date.getTime() - System.currentTimeMillis();
    }
}
