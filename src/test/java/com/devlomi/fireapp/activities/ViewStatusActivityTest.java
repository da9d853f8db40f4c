package com.devlomi.fireapp.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.appzdigital.helloindiaApp.R;
import com.devlomi.fireapp.model.realms.Status;
import com.devlomi.fireapp.model.realms.TextStatus;
import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.utils.DatabaseManager;
import com.devlomi.fireapp.utils.TimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewStatusActivityTest {
    private final DatabaseManager db = DatabaseManager.getInstance();

    @Before
    public void signIn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("uid", "me").commit();
    }

    private static Status status(String id, int type, long ageMs) {
        Status s = new Status();
        s.setStatusId(id);
        s.setType(type);
        s.setTimestamp(System.currentTimeMillis() - ageMs);
        return s;
    }

    private ViewStatusActivity open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewStatusActivity.class).putExtra("uid", uid);
        return Robolectric.buildActivity(ViewStatusActivity.class, intent).setup().get();
    }

    private static String text(ViewStatusActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOlderTextStatusFirstWithTheHeader() {
        User sara = new User();
        sara.setUid("sara");
        sara.setUserName("Sara");
        db.saveUser(sara);
        Status text = status("sara-text", 3, 60_000);
        text.setTextStatus(new TextStatus("Hello there", "#336699", ""));
        db.saveStatus("sara", status("sara-image", 1, 1_000));
        db.saveStatus("sara", text);

        ViewStatusActivity activity = open("sara");

        assertEquals("Hello there", text(activity, R.id.tv_status));
        assertEquals("Sara", text(activity, R.id.tv_username));
        assertEquals(TimeFormatter.format(text.getTimestamp()), text(activity, R.id.tv_status_time));
    }
}
