/*
 * Null and "" count as empty; a lone space does not.
 */
package com.devlomi.fireapp.utils;

public class StringUtils {
    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
