/*
 * Works out how long until a stored status turns 24 hours old, then schedules a job that runs
 * DeleteStatusJobService after that wait, with both ids in the extras.
 */
package com.devlomi.fireapp.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.text.format.DateUtils;

import com.devlomi.fireapp.model.realms.Status;
import com.devlomi.fireapp.utils.DatabaseManager;
import com.devlomi.fireapp.utils.MyApp;

// Schedules the local delete of a status for when it expires, 24 h after it was posted.
public class StatusJobScheduler {
    public static void schedule(String userId, String statusId) {
        Status status = DatabaseManager.getInstance().getStatus(statusId);
        // A status that is not in the store gets no job.
        if (status == null) return;
        // An already expired status gets 0. For example, one posted 25 h ago gives -1 h, which is
        // clamped to 0, so the job may run at once.
        long delay = Math.max(0, status.getTimestamp() + DateUtils.DAY_IN_MILLIS - System.currentTimeMillis());

        PersistableBundle extras = new PersistableBundle();
        extras.putString("userId", userId);
        extras.putString("statusId", statusId);
        Context context = MyApp.getContext();
        // The job id comes from the status id, so scheduling the same status again replaces its
        // pending job.
        JobInfo job = new JobInfo.Builder(statusId.hashCode(), new ComponentName(context, DeleteStatusJobService.class))
                .setMinimumLatency(delay)
                .setExtras(extras)
                .build();
        context.getSystemService(JobScheduler.class).schedule(job);
    }
}
