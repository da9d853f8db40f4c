/*
 * Job run by StatusJobScheduler at a status's expiry: it reads the user and status ids from the
 * job extras and deletes the status synchronously.
 */
package com.devlomi.fireapp.job;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.devlomi.fireapp.utils.DatabaseManager;

// Deletes an expired status from the local store.
public class DeleteStatusJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        DatabaseManager.getInstance().deleteStatus(params.getExtras().getString("userId"), params.getExtras().getString("statusId"));
        // Returning false means the work is done on return, so no jobFinished call is needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
