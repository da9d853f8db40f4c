/*
 * Keeps at most one app-wide activity lifecycle registration in static fields and reports the
 * resumes of a single chosen activity to a callback. Calling register replaces any earlier
 * registration, and unregister removes it.
 */
package com.devlomi.fireapp.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

// Tells one activity's callback each time that activity resumes.
public class LifecycleUtils {
    public interface Callback {
        void onChanged(boolean enabled);
    }

    private static Application application;
    private static Application.ActivityLifecycleCallbacks callbacks;

    public static void register(Activity activity, Callback callback) {
        // The previous registration is dropped first, so an earlier activity's callback stops
        // before the new one is added.
        unregister();
        application = activity.getApplication();
        callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                // Resumes of other activities are ignored, and the value passed is always true.
                if (a == activity) callback.onChanged(true);
            }

            @Override public void onActivityCreated(Activity a, Bundle state) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            @Override public void onActivityDestroyed(Activity a) { }
        };
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * Calling this a second time, or before any register, only clears the fields. The activity and
     * callback stay referenced until this runs.
     */
    public static void unregister() {
        if (callbacks != null) application.unregisterActivityLifecycleCallbacks(callbacks);
        callbacks = null;
        application = null;
    }
}
