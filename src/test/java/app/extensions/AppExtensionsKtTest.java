/*
 * Robolectric tests of the Kotlin helpers in AppExtensionsKt, called from Java as static
 * functions. One test checks that toDeferred on a database reference completes with the first
 * value only and then removes its listener. The other covers fragment lookup by ViewPager tag,
 * formatting a Location as a string, tinting a drawable and the visibility rules of setHidden.
 */
package app.extensions;

import static app.extensions.AppExtensionsKt.*;
import static org.junit.Assert.*;

import android.content.res.ColorStateList;
import android.graphics.BlendMode;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.view.View;

import androidx.fragment.app.*;

import com.appzdigital.helloindiaApp.R;
import com.devlomi.fireapp.TestData;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppExtensionsKtTest {
    @Test
    public void toDeferredTakesFirst() throws Exception {
        var r = FirebaseDatabase.getInstance().getReference("t8ext/d");
        r.setValue("a");
        // The listener count is taken before toDeferred, so an equal count at the end proves the
        // listener was removed.
        int listeners = TestData.listenerCount();
        var d = toDeferred(r);
        TestData.idle();
        // A later write must not replace the value "a", which has already completed.
        r.setValue("b");
        TestData.idle();
        assertEquals("a", d.getCompleted().getValue());
        assertEquals(listeners, TestData.listenerCount());
    }

    @Test
    public void helpers() {
        var a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        var fm = a.getSupportFragmentManager();
        var f = new Fragment();
        // The tag has the form "android:switcher:<viewId>:<position>", here view 7 at position 2,
        // so position 1 finds nothing.
        fm.beginTransaction().add(f, "android:switcher:7:2").commitNow();
        assertSame(f, findFragmentByTagForViewPager(fm, 7, 2));
        assertNull(findFragmentByTagForViewPager(fm, 7, 1));
        var l = new Location("t");
        l.setLatitude(52.5);
        l.setLongitude(-13.25);
        assertEquals("52.5,-13.25", toLatLngString(toLatLng(l)));
        Object[] t = new Object[2];
        // The anonymous drawable records the default colour of the tint list it gets and the blend
        // mode.
        tint(new ColorDrawable() {
            public void setTintList(ColorStateList c) { t[0] = c.getDefaultColor(); }
            public void setTintBlendMode(BlendMode m) { t[1] = m; }
        }, a, R.color.grey);
        assertArrayEquals(new Object[] {0xFF808080, BlendMode.SRC_IN}, t);
        var v = new View(a);
        // As asserted, hiding with the third argument false gives GONE (8), hiding with it true
        // gives INVISIBLE (4), and showing gives VISIBLE (0).
        setHidden(v, true, false);
        var s = "" + v.getVisibility();
        setHidden(v, true, true);
        s += v.getVisibility();
        setHidden(v, false, true);
        assertEquals("840", s + v.getVisibility()); // GONE, INVISIBLE, VISIBLE
    }
}
