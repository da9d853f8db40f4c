/*
 * Tests of StatusRepository against the in-memory Firebase tree, the local DatabaseManager and
 * JobScheduler. Every status it creates schedules one pending expiry job whose extras carry the
 * statusId, so jobs() doubles as a count of created statuses. Each repository call is subscribed
 * with test() and then finished with idle().
 */
package com.devlomi.fireapp.utils.status;

import static com.devlomi.fireapp.TestData.*;
import static org.junit.Assert.*;

import android.app.job.*;
import android.net.Uri;
import com.devlomi.fireapp.job.*;
import com.devlomi.fireapp.model.realms.*;
import com.devlomi.fireapp.utils.DatabaseManager;
import com.google.firebase.database.FirebaseDatabase;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class StatusRepositoryTest {
    final StatusRepository repo = new StatusRepository();
    final DatabaseManager db = DatabaseManager.getInstance();

    @Before
    public void setUp() {
        signIn();
    }

    static List<JobInfo> jobs() {
        return RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getAllPendingJobs();
    }

    @Test
    public void postTextStatus() {
        // The only pending job gives the generated status id, which locates the written node.
        repo.postTextStatus(new TextStatus("t5 post", "#123", "")).test();
        idle();
        String id = jobs().get(0).getExtras().getString("statusId");
        assertEquals(3L, read("textStatus/me/" + id + "/type"));
        assertEquals("t5 post", read("textStatus/me/" + id + "/text"));
        assertEquals("t5 post", db.getStatus(id).getTextStatus().getText());
    }

    @Test
    public void uploadStatus() throws Exception {
        // Pass i=1 expects the content to be a URI of a local file holding the same byte. Pass
        // i=2, with the flag true, expects the remote path "/status/me/" plus the file name. The
        // job count grows by one each pass.
        for (int i = 1; i <= 2; i++) {
            File f = File.createTempFile("t5f", "");
            Files.write(f.toPath(), new byte[]{7});
            var t = repo.uploadStatus(f.getPath(), i, i == 2).test();
            idle();
            Status s = t.values().get(0);
            String c = s.getContent();
            if (i == 2) assertEquals("/status/me/" + f.getName(), c);
            else assertArrayEquals(new byte[]{7}, Files.readAllBytes(new File(Uri.parse(c).getPath()).toPath()));
            assertEquals(c, read("status/me/" + s.getStatusId() + "/content"));
            assertSame(s, db.getStatus(s.getStatusId()));
            assertEquals(i, jobs().size());
        }
        // A missing file must fail the upload and schedule no third job.
        var t = repo.uploadStatus("/t5/none.jpg", 1, false).test();
        idle();
        t.assertError(Exception.class);
        assertEquals(2, jobs().size());
    }

    @Test
    public void deleteStatuses() {
        Status a = status(ME, "t5-da", 1, 0), b = status(ME, "t5-db", 3, 0);
        FirebaseDatabase.getInstance().getReference("status/me/t5-da").setValue(a.toMap());
        FirebaseDatabase.getInstance().getReference("textStatus/me/t5-db").setValue(b.toMap());
        var t = repo.deleteStatuses(List.of(a, b)).test();
        // The local copy is still present before idle(), so deletion happens only in posted work.
        assertNotNull(db.getStatus("t5-da"));
        idle();
        t.assertComplete();
        assertNull(read("status/me/t5-da"));
        assertNull(read("textStatus/me/t5-db"));
        assertNull(db.getStatus("t5-da"));
        assertNull(db.getStatus("t5-db"));
        repo.deleteStatuses(List.of()).test().assertComplete();
    }

    @Test
    public void expiryJobDeletesLocally() {
        status("t5u", "t5-exp", 1, 1000);
        StatusJobScheduler.schedule("t5u", "t5-exp");
        JobInfo j = jobs().get(0);
        // For a status 1000 ms old the delay is 86,400,000 - 1000 = 86,399,000 ms, checked within
        // 5000 ms.
        assertEquals(86_399_000, j.getMinLatencyMillis(), 5000);
        Robolectric.buildService(DeleteStatusJobService.class).create().get().onStartJob(
                new JobParameters(null, null, 0, j.getExtras(), null, null, 0, false, false, false, null, null, null));
        assertNull(db.getStatus("t5-exp"));
    }
}
