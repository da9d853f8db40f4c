/*
 * getUid reads the uid from the default shared preferences, giving null when none is stored;
 * getCurrentUser looks that uid up in DatabaseManager, giving null if it is not saved.
 */
package com.devlomi.fireapp.utils;

import android.preference.PreferenceManager;

import com.devlomi.fireapp.model.realms.User;

// The signed-in user: the uid that sign-in stored in the settings.
public class CurrentUser {
    public static String getUid() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getContext()).getString("uid", null);
    }

    public static User getCurrentUser() {
        return DatabaseManager.getInstance().getUserById(getUid());
    }
}
