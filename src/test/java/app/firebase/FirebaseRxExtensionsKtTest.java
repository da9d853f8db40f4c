/*
 * Robolectric tests of the RxJava wrappers in FirebaseRxExtensionsKt for database, storage and
 * messaging. Each Rx call is subscribed with test(), and run() then drains the main looper so that
 * callbacks fire before the assertions. The database test writes, updates and reads one path,
 * checks that existence queries release their listeners, and replays the child events seen by an
 * observer that subscribed first.
 */
package app.firebase;

import static app.firebase.FirebaseRxExtensionsKt.*;
import static org.junit.Assert.*;

import android.net.Uri;

import com.devlomi.fireapp.TestData;
import com.google.firebase.database.*;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import io.reactivex.observers.TestObserver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseRxExtensionsKtTest {
    /**
     * Drains pending main-looper work, then returns the same observer so calls can be chained.
     */
    static <T> TestObserver<T> run(TestObserver<T> o) {
        TestData.idle();
        return o;
    }

    static String read(Query q) {
        // Reads q once, requires the single emission to have completed, and renders the snapshot
        // map as a string.
        return toMap(run(observeSingleValueEvent(q).test()).assertComplete().values().get(0)).toString();
    }

    @Test
    public void database() throws Exception {
        var r = FirebaseDatabase.getInstance().getReference("t8/db");
        var ce = observeChildEvent(r).test();
        run(setValueRx(r, Map.of("b", 1, "10", 2, "a", Map.of("x", true), "2", "s")).test()).assertComplete();
        // In the asserted string the keys come out in the order "2", "10", "a", "b".
        assertEquals("{2=s, 10=2, a={x=true}, b=1}", read(r));
        var m = new HashMap<String, Object>(Map.of("2", 5, "c/d", 3));
        // A null value in updateChildren deletes b, and the "c/d" key writes d nested under c.
        m.put("b", null);
        run(updateChildrenRx(r, m).test()).assertComplete();
        assertEquals("{2=5, 10=2, a={x=true}, c={d=3}}", read(r));
        int listeners = TestData.listenerCount();
        run(observeRefExists(r).test()).assertValue(true);
        run(observeRefExists(r.child("b")).test()).assertValue(false);
        // Disposing before the looper runs must also release the listener.
        observeRefExists(r).test().dispose();
        assertEquals(listeners, TestData.listenerCount());
        var s = "";
        for (var e : ce.values()) s += e.getEventType() + e.getKey() + " ";
        // Deleting b gives REMOVED, the new value of 2 gives CHANGED and adding c gives ADDED, in
        // that order after the four initial additions.
        assertEquals("ADDED2 ADDED10 ADDEDa ADDEDb REMOVEDb CHANGED2 ADDEDc ", s);
    }

    @Test
    public void storageAndTopics() throws Exception {
        var f = File.createTempFile("t8i", null);
        var g = File.createTempFile("t8o", null);
        Files.writeString(f.toPath(), "hi");
        var s = FirebaseStorage.getInstance().getReference().child("t8/" + f.getName());
        run(putFileRx(s, Uri.fromFile(f)).test()).assertComplete();
        run(getFileRx(s, g).test()).assertComplete();
        var u = run(getDownloadUrlRx(s).test()).values().get(0).getPath();
        // Both the downloaded copy and the file at the download URL's path must contain "hi".
        assertEquals("hihi", Files.readString(g.toPath()) + Files.readString(new File(u).toPath()));
        var fm = FirebaseMessaging.getInstance();
        run(subscribeToTopicRx(fm, "t8").test()).assertComplete();
        assertTrue(fm.getTopics().contains("t8"));
        run(unsubscribeFromTopicRx(fm, "t8").test()).assertComplete();
        assertFalse(fm.getTopics().contains("t8"));
    }
}
