package com.devlomi.fireapp.activities;

import static com.devlomi.fireapp.TestData.status;
import static com.devlomi.fireapp.TestData.user;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.appzdigital.helloindiaApp.R;
import com.devlomi.fireapp.TestData;
import com.devlomi.fireapp.model.realms.Status;
import com.devlomi.fireapp.utils.TimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewStatusActivityTest {
    @Before
    public void signIn() {
        TestData.signIn();
    }

    private static ViewStatusActivity open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewStatusActivity.class).putExtra("uid", uid);
        return Robolectric.buildActivity(ViewStatusActivity.class, intent).setup().get();
    }

    private static String text(ViewStatusActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOlderTextStatusFirstWithTheHeader() {
        user("sara", "Sara");
        status("sara", "sara-image", 1, 1_000);
        Status text = status("sara", "sara-text", 3, 60_000);

        ViewStatusActivity activity = open("sara");

        assertEquals("text of sara-text", text(activity, R.id.tv_status));
        assertEquals("Sara", text(activity, R.id.tv_username));
        assertEquals(TimeFormatter.format(text.getTimestamp()), text(activity, R.id.tv_status_time));
    }
}
