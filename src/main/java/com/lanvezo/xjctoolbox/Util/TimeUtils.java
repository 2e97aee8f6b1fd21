/*
 * Formats the current time with the China locale, either as a compact ID or as a readable
 * timestamp.
 */
package com.lanvezo.xjctoolbox.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    //以时间生成ID，如 20240101120000123
    public static String createID() {
        // Two calls in the same millisecond return the same string.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    public static String getCurrentTime() {
        // The fields are fixed-width and run from largest to smallest, so comparing two of these
        // strings as text follows time order; YYPaySDK.getVip relies on this.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
