/*
 * Static helpers for Android views, drawables, locations and Firebase queries, each depending only
 * on its arguments. toDeferred turns a Firebase value listener into a coroutine Deferred: the
 * first data change or cancellation completes it, and completion detaches the listener, so later
 * updates have no effect. The other helpers convert coordinates, tint drawables and switch view
 * visibility.
 */
package app.extensions;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import kotlin.Unit;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Job;

public final class AppExtensionsKt {

    /**
     * Within a view pager adapter, fetch its contained fragment by the view pager's view ID and adapter position
     */
    public static final Fragment findFragmentByTagForViewPager(FragmentManager fragmentManager, int viewId, int adapterPos) {
        // Builds the tag the framework pager adapter gives its fragments, e.g. view 42 at position
        // 1 gives "android:switcher:42:1"; findFragmentByTag returns null if no fragment carries
        // that tag.
        return fragmentManager.findFragmentByTag("android:switcher:" + viewId + ":" + adapterPos);
    }

    public static final LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static final String toLatLngString(LatLng latLng) {
        // Joins with a comma and no space using Java's default double formatting, e.g. latitude
        // 51.5 and longitude -0.12 give "51.5,-0.12".
        return latLng.latitude + "," + latLng.longitude;
    }

    public static final Deferred<DataSnapshot> toDeferred(Query query) {
        // With no parent job, cancelling a caller's coroutine scope does not cancel this deferred;
        // it ends through the listener below or an explicit cancel by whoever holds it.
        final CompletableDeferred<DataSnapshot> deferred = CompletableDeferredKt.CompletableDeferred((Job) null);
        final ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only the first snapshot counts; complete returns false on any later call, and
                // the completion handler removes the listener in any case.
                deferred.complete(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                deferred.completeExceptionally(databaseError.toException());
            }
        };
        // The listener is removed once the deferred completes or is cancelled.
        deferred.invokeOnCompletion(throwable -> {
            query.removeEventListener(listener);
            return Unit.INSTANCE;
        });
        // Registration comes last so that the handler removing this listener is already in place
        // when the first callback completes the deferred.
        query.addValueEventListener(listener);
        return deferred;
    }

    public static final void tint(Drawable drawable, Context context, @ColorRes int color) {
        // SRC_IN keeps the drawable's alpha shape and paints it entirely in the tint colour; color
        // is a resource ID, resolved through the context.
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color));
    }

    public static final void setHidden(View view, boolean isHidden, boolean useInvisibility) {
        // GONE also gives up the view's layout space while INVISIBLE keeps it; useInvisibility
        // matters only when isHidden is true.
        view.setVisibility(isHidden
                ? useInvisibility ? View.INVISIBLE : View.GONE
                : View.VISIBLE);
    }
}
