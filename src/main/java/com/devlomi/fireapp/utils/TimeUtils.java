package com.devlomi.fireapp.utils;

public class TimeUtils {
    public static long getTimeBefore24Hours() {
        return System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
    }
}
