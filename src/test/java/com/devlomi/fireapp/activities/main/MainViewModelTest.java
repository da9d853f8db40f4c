/*
 * Robolectric tests for MainViewModel that run against the in-memory FirebaseDatabase. Each test
 * seeds tree paths with set or put and calls one view-model method. It then drains posted
 * main-looper work with idle() and checks the local DatabaseManager, pending JobScheduler jobs,
 * the tree or the event LiveData.
 */
package com.devlomi.fireapp.activities.main;

import static com.devlomi.fireapp.TestData.*;
import static org.junit.Assert.*;

import android.app.job.*;
import android.content.Intent;
import com.devlomi.fireapp.activities.main.events.MainViewModelEvent.*;
import com.devlomi.fireapp.utils.*;
import com.google.firebase.database.FirebaseDatabase;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MainViewModelTest {
    final MainViewModel vm = new MainViewModel();
    final DatabaseManager db = DatabaseManager.getInstance();

    @Before
    public void setUp() {
        signIn();
    }

    static void set(String path, Object v) {
        FirebaseDatabase.getInstance().getReference(path).setValue(v);
    }

    static void put(String path, int type, long age) {
        set(path, Map.of("type", type, "timestamp", System.currentTimeMillis() - age, "text", "hi"));
    }

    @Test
    public void fetchStatuses() {
        status("t5a", "t5-gone", 1, 0);
        put("status/t5a/t5-img", 1, 1000);
        // 90,000,000 ms is 25 hours. That is past the 86,400,000 ms expiry delay checked in
        // StatusRepositoryTest, so the fetch must not store this status.
        put("status/t5a/t5-old", 1, 90_000_000);
        put("status/t5b/t5-vid", 2, 1000);
        put("textStatus/t5b/t5-txt", 3, 1000);
        vm.fetchStatuses(List.of(user("t5a", "A"), user("t5b", "B")));
        idle();
        // Each stored status leaves one pending job carrying its statusId extra. The set therefore
        // names exactly the kept statuses: the expired t5-old and the server-less t5-gone must be
        // absent.
        Set<String> ids = new HashSet<>();
        for (JobInfo j : RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getAllPendingJobs())
            ids.add(j.getExtras().getString("statusId"));
        assertEquals(Set.of("t5-img", "t5-vid", "t5-txt"), ids);
        assertEquals("t5b", db.getStatus("t5-vid").getUserId());
        assertEquals("hi", db.getStatus("t5-txt").getTextStatus().getText());
        assertNull(db.getStatus("t5-old"));
        assertNull(db.getStatus("t5-gone"));
        assertTrue(vm.getEventsObservable().getValue() instanceof OnRefresh);
        put("status/t5a/t5-new", 1, 0);
        vm.fetchStatuses(List.of(user("t5a", "A")));
        idle();
        assertNull(db.getStatus("t5-new"));
    }

    @Test
    public void firstSync() {
        // The loop makes three passes. At c=0 the user is unsynced and hasDeletedGroups is absent,
        // so the three paths must be cleared and hasDeletedGroups set to true. At c=1 the user is
        // unsynced with hasDeletedGroups already true, so the paths keep "x". At c=2 the user is
        // synced, so nothing is touched and hasDeletedGroups stays absent. Every pass must end
        // synced.
        for (int c = 0; c < 3; c++) {
            SyncManager.setSynced(c == 2);
            for (String n : List.of("userMessages/me", "deletedMessages/me", "newGroups/me")) set(n, "x");
            set("hasDeletedGroups/me", c == 1 ? true : null);
            vm.startListeningForChanges();
            idle();
            Object x = c == 0 ? null : "x";
            assertEquals(x, read("userMessages/me"));
            assertEquals(x, read("deletedMessages/me"));
            assertEquals(x, read("newGroups/me"));
            assertEquals(c == 2 ? null : true, read("hasDeletedGroups/me"));
            assertTrue(SyncManager.isSynced());
        }
    }

    @Test
    public void events() {
        // A result with null data must post no event.
        vm.postActivityResult(1, 2, null);
        idle();
        assertNull(vm.getEventsObservable().getValue());
        Intent i = new Intent();
        vm.postActivityResult(1, 2, i);
        vm.postSearchText("q");
        idle();
        OnActivityResult r = (OnActivityResult) vm.getEventsObservable().getValue();
        assertEquals(List.of(1, 2, i), List.of(r.getRequestCode(), r.getResultCode(), r.getData()));
        assertEquals("q", vm.getTextEventsObservable().getValue());
    }
}
