package com.devlomi.fireapp.activities.main;

import static com.devlomi.fireapp.TestData.idle;
import static com.devlomi.fireapp.TestData.read;
import static org.junit.Assert.*;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.devlomi.fireapp.TestData;
import com.devlomi.fireapp.activities.main.events.MainViewModelEvent;
import com.devlomi.fireapp.utils.DatabaseManager;
import com.devlomi.fireapp.utils.SyncManager;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainViewModelTest {
    final MainViewModel vm = new MainViewModel();
    final DatabaseManager db = DatabaseManager.getInstance();

    @Before
    public void signIn() {
        TestData.signIn();
    }

    static void set(String path, Object v) {
        FirebaseDatabase.getInstance().getReference(path).setValue(v);
    }

    static void put(String path, int type, long age) {
        Map<String, Object> m = new HashMap<>();
        m.put("type", type);
        m.put("timestamp", System.currentTimeMillis() - age);
        m.put("text", "hi");
        set(path, m);
    }

    static boolean scheduled(String id) {
        for (JobInfo j : RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getAllPendingJobs())
            if (id.equals(j.getExtras().getString("statusId"))) return true;
        return false;
    }

    @Test
    public void fetchStatusesSavesNewRecentOnesOnce() {
        TestData.status("t5a", "t5-gone", 1, 0);
        put("status/t5a/t5-img", 1, 1000);
        put("status/t5a/t5-old", 1, 25 * 3600_000L);
        put("status/t5b/t5-vid", 2, 1000);
        put("textStatus/t5b/t5-txt", 3, 1000);
        vm.fetchStatuses(Arrays.asList(TestData.user("t5a", "A"), TestData.user("t5b", "B")));
        idle();
        for (String id : new String[]{"t5-img", "t5-vid", "t5-txt"}) assertTrue(scheduled(id));
        assertEquals("t5b", db.getStatus("t5-vid").getUserId());
        assertEquals("hi", db.getStatus("t5-txt").getTextStatus().getText());
        assertNull(db.getStatus("t5-old"));
        assertNull(db.getStatus("t5-gone"));
        assertTrue(vm.getEventsObservable().getValue() instanceof MainViewModelEvent.OnRefresh);
        put("status/t5a/t5-new", 1, 0);
        vm.fetchStatuses(Arrays.asList(db.getUserById("t5a")));
        idle();
        assertNull(db.getStatus("t5-new"));
    }

    @Test
    public void firstSyncClearsMyNodesUnlessFlagged() {
        for (int c = 0; c < 3; c++) {
            SyncManager.setSynced(c == 2);
            for (String n : new String[]{"userMessages", "deletedMessages", "newGroups"}) set(n + "/me", "x");
            set("hasDeletedGroups/me", c == 1 ? true : null);
            vm.startListeningForChanges();
            idle();
            assertEquals(c == 0 ? null : "x", read("userMessages/me"));
            assertEquals(c == 0 ? null : "x", read("deletedMessages/me"));
            assertEquals(c == 0 ? null : "x", read("newGroups/me"));
            assertEquals(c == 2 ? null : true, read("hasDeletedGroups/me"));
            assertTrue(SyncManager.isSynced());
        }
    }

    @Test
    public void postsActivityResultAndSearchText() {
        vm.postActivityResult(1, 2, null);
        idle();
        assertNull(vm.getEventsObservable().getValue());
        Intent i = new Intent();
        vm.postActivityResult(1, 2, i);
        vm.postSearchText("q");
        idle();
        MainViewModelEvent.OnActivityResult r = (MainViewModelEvent.OnActivityResult) vm.getEventsObservable().getValue();
        assertEquals(1, r.getRequestCode());
        assertEquals(2, r.getResultCode());
        assertSame(i, r.getData());
        assertEquals("q", vm.getTextEventsObservable().getValue());
    }
}
