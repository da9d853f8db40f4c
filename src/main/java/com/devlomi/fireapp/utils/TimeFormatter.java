/*
 * Formats a timestamp in the device's time zone and locale, showing only the time for today. A new
 * formatter is made per call, so no formatter state is shared.
 */
package com.devlomi.fireapp.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    // "3:05 PM" for today, "Mar 4, 3:05 PM" for other days.
    public static String format(long timestamp) {
        String pattern = DateUtils.isToday(timestamp) ? "h:mm a" : "MMM d, h:mm a";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }
}
