/*
 * Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.GooglePlayDriver (not served by any
 * registry): only the members the app uses, written for this project. Scheduling starts the
 * job's service at once.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

/**
 * Runs a job by starting its service; there is no Play services scheduler here.
 */
public final class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public int schedule(Job job) {
        Intent intent = new Intent(context, job.service);
        return context.startService(intent) != null
                ? FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS
                : FirebaseJobDispatcher.SCHEDULE_RESULT_UNKNOWN_ERROR;
    }
}
