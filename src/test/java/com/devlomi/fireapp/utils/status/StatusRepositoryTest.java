package com.devlomi.fireapp.utils.status;

import static com.devlomi.fireapp.TestData.read;
import static com.devlomi.fireapp.TestData.status;
import static org.junit.Assert.*;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.net.Uri;

import com.devlomi.fireapp.TestData;
import com.devlomi.fireapp.job.DeleteStatusJobService;
import com.devlomi.fireapp.job.StatusJobScheduler;
import com.devlomi.fireapp.model.realms.Status;
import com.devlomi.fireapp.model.realms.TextStatus;
import com.devlomi.fireapp.utils.DatabaseManager;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import io.reactivex.observers.TestObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusRepositoryTest {
    final StatusRepository repo = new StatusRepository();
    final DatabaseManager db = DatabaseManager.getInstance();

    @Before
    public void signIn() {
        TestData.signIn();
    }

    static JobInfo job(String id) {
        for (JobInfo j : RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getAllPendingJobs())
            if (id.equals(j.getExtras().getString("statusId"))) return j;
        return null;
    }

    @Test
    public void postTextStatusWritesThenSavesAndSchedules() {
        repo.postTextStatus(new TextStatus("t5 post", "#123456", "")).test();
        String id = null;
        for (Map.Entry<String, Map<?, ?>> e : ((Map<String, Map<?, ?>>) read("textStatus/me")).entrySet())
            if ("t5 post".equals(e.getValue().get("text"))) id = e.getKey();
        assertEquals(3L, read("textStatus/me/" + id + "/type"));
        assertEquals("t5 post", db.getStatus(id).getTextStatus().getText());
        assertNotNull(job(id));
    }

    @Test
    public void uploadStatusStoresFileWritesSavesAndSchedules() throws Exception {
        for (boolean video : new boolean[]{false, true}) {
            File f = File.createTempFile("t5", video ? ".mp4" : ".jpg");
            Files.write(f.toPath(), new byte[]{1, 2});
            TestObserver<Status> t = repo.uploadStatus(f.getPath(), video ? 2 : 1, video).test();
            TestData.idle();
            Status s = t.values().get(0);
            String c = s.getContent(), path = "/status/me/" + f.getName();
            if (video) assertEquals(path, c);
            else assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(new File(Uri.parse(c).getPath()).toPath()));
            assertEquals(c, read("status/me/" + s.getStatusId() + "/content"));
            assertSame(s, db.getStatus(s.getStatusId()));
            assertNotNull(job(s.getStatusId()));
        }
        int n = db.getUserStatuses("me").getFilteredStatuses().size();
        repo.uploadStatus("/t5/missing.jpg", 1, false).test().assertNoValues();
        TestData.idle();
        assertEquals(n, db.getUserStatuses("me").getFilteredStatuses().size());
        assertEquals(2, RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getAllPendingJobs().size());
    }

    @Test
    public void deleteStatusesRemovesRemotelyThenLocally() {
        Status a = status("me", "t5-del-a", 1, 0), b = status("me", "t5-del-b", 3, 0);
        FirebaseDatabase.getInstance().getReference("status/me/t5-del-a").setValue(a.toMap());
        FirebaseDatabase.getInstance().getReference("textStatus/me/t5-del-b").setValue(b.toMap());
        TestObserver<Void> t = repo.deleteStatuses(Arrays.asList(a, b)).test();
        assertNotNull(db.getStatus("t5-del-a"));
        TestData.idle();
        t.assertComplete();
        assertNull(read("status/me/t5-del-a"));
        assertNull(read("textStatus/me/t5-del-b"));
        assertNull(db.getStatus("t5-del-a"));
        assertNull(db.getStatus("t5-del-b"));
        repo.deleteStatuses(Collections.emptyList()).test().assertComplete();
    }

    @Test
    public void expiryJobDeletesTheStatusLocally() {
        status("t5u", "t5-exp", 1, 1000);
        StatusJobScheduler.schedule("t5u", "t5-exp");
        JobInfo j = job("t5-exp");
        assertEquals(86_399_000, j.getMinLatencyMillis(), 5000);
        Robolectric.buildService(DeleteStatusJobService.class).create().get().onStartJob(
                new JobParameters(null, null, j.getId(), j.getExtras(), null, null, 0, false, false, false, null, null, null));
        assertNull(db.getStatus("t5-exp"));
    }
}
