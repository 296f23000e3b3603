/*
 * Returns the current time either as Unix seconds or as today's date text.
 */
package com.game.tudousdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 当前时间戳（秒）
     */
    public static long getUnixStamp() {
        // Integer division drops the milliseconds, so 1700000000999 ms becomes 1700000000.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 今天的日期 yyyy-MM-dd
     */
    public static String getTodayDate() {
        // Uses the device's default time zone, so the date can differ from the date in another
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
