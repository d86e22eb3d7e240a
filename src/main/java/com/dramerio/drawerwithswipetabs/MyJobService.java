/*
 * Job scheduled by MyFirebaseMessagingService that only logs. Returning false from onStartJob
 * reports the work as already finished, and returning false from onStopJob asks for no retry.
 */
package com.dramerio.drawerwithswipetabs;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {

    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d(TAG, "Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }

}
