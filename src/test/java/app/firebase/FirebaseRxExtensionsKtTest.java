package app.firebase;

import static app.firebase.FirebaseRxExtensionsKt.*;
import static org.junit.Assert.*;

import android.net.Uri;

import com.devlomi.fireapp.TestData;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.observers.TestObserver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseRxExtensionsKtTest {
    static <T> TestObserver<T> run(TestObserver<T> o) {
        TestData.idle();
        return o;
    }

    @Test
    public void database() {
        var r = FirebaseDatabase.getInstance().getReference("t8rx/db");
        var ce = observeChildEvent(r).test();
        Map<String, Object> m = new HashMap<>();
        m.put("b", 1);
        m.put("10", 2);
        m.put("a", Map.of("x", true));
        m.put("2", "s");
        run(setValueRx(r, m).test()).assertComplete();
        assertEquals("{2=s, 10=2, a={x=true}, b=1}", toMap(run(observeSingleValueEvent(r).test()).assertComplete().values().get(0)).toString());
        m.clear();
        m.put("b", null);
        m.put("2", 5);
        m.put("c/d", 3);
        run(updateChildrenRx(r, m).test()).assertComplete();
        assertEquals("{2=5, 10=2, a={x=true}, c={d=3}}", toMap(run(observeSingleValueEvent(r).test()).values().get(0)).toString());
        run(observeRefExists(r).test()).assertValue(true);
        run(observeRefExists(r.child("b")).test()).assertValue(false);
        var s = new StringBuilder();
        ce.values().forEach(e -> s.append(e.getEventType()).append(e.getKey()).append(' '));
        assertEquals("ADDED2 ADDED10 ADDEDa ADDEDb REMOVEDb CHANGED2 ADDEDc ", s.toString());
    }

    @Test
    public void storageAndTopics() throws Exception {
        var f = File.createTempFile("t8", "in");
        var g = File.createTempFile("t8", "out");
        Files.writeString(f.toPath(), "hi");
        var s = FirebaseStorage.getInstance().getReference().child("t8rx/" + f.getName());
        assertEquals(s.getPath(), run(putFileRx(s, Uri.fromFile(f)).test()).values().get(0).getStorage().getPath());
        run(getFileRx(s, g).test()).assertComplete();
        var u = run(getDownloadUrlRx(s).test()).values().get(0);
        assertEquals("hi" + "hi", Files.readString(g.toPath()) + Files.readString(new File(u.getPath()).toPath()));
        var fm = FirebaseMessaging.getInstance();
        run(subscribeToTopicRx(fm, "t8").test()).assertComplete();
        assertTrue(fm.getTopics().contains("t8"));
        run(unsubscribeFromTopicRx(fm, "t8").test()).assertComplete();
        assertFalse(fm.getTopics().contains("t8"));
    }
}
