/*
 * Static helpers shared by the Robolectric tests. signIn stores the uid "me" in the default
 * preferences, and user and status save records through DatabaseManager. listenerCount and read
 * inspect the Firebase database. read, like many tests, relies on idle(), which drains the main
 * looper so that queued Firebase callbacks run before results are checked.
 */
package com.devlomi.fireapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.devlomi.fireapp.model.realms.Status;
import com.devlomi.fireapp.model.realms.TextStatus;
import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.utils.DatabaseManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Shared test setup: the signed-in user, local data and reads of the database stand-in. */
public final class TestData {
    public static final String ME = "me";

    public static void signIn() {
        // commit() writes synchronously, so the uid can be read straight away.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("uid", ME).commit();
    }

    public static User user(String uid, String name) {
        User user = new User();
        user.setUid(uid);
        user.setUserName(name);
        DatabaseManager.getInstance().saveUser(user);
        return user;
    }

    /** A status of the user, ageMs old, saved in the local store; a text status gets its text. */
    public static Status status(String userId, String id, int type, long ageMs) {
        Status s = new Status();
        s.setStatusId(id);
        s.setType(type);
        // The timestamp is ageMs before now, so a larger age makes a status older; tests use this
        // to fix the display order.
        s.setTimestamp(System.currentTimeMillis() - ageMs);
        // Only type 3 gets a text status: the text "text of " plus the id, the colour "#336699"
        // and an empty last field.
        if (type == 3) s.setTextStatus(new TextStatus("text of " + id, "#336699", ""));
        DatabaseManager.getInstance().saveStatus(userId, s);
        return s;
    }

    /** How many listeners the database stand-in holds. */
    public static int listenerCount() throws Exception {
        // Reads the private registrations list by reflection; getDeclaredField throws if the field
        // is absent, which is why the method declares Exception.
        Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
        registrations.setAccessible(true);
        return ((List<?>) registrations.get(FirebaseDatabase.getInstance())).size();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value stored at path in the database stand-in (null when absent). */
    public static Object read(String path) {
        // A one-element array lets the anonymous listener store the value it receives.
        Object[] value = {null};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener runs only when the looper drains, so without idle() this method would
        // return null.
        idle();
        return value[0];
    }
}
