/*
 * Stores one "synced" flag in default shared preferences, false until set; apply writes in the
 * background, but later reads see the new value at once.
 */
package com.devlomi.fireapp.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SyncManager {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getContext());
    }

    public static boolean isSynced() {
        return prefs().getBoolean("synced", false);
    }

    public static void setSynced(boolean synced) {
        prefs().edit().putBoolean("synced", synced).apply();
    }
}
