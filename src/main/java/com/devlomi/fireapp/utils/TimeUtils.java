/*
 * Returns the instant, in milliseconds, exactly 24 hours before now.
 */
package com.devlomi.fireapp.utils;

import android.text.format.DateUtils;

public class TimeUtils {
    public static long getTimeBefore24Hours() {
        return System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
    }
}
