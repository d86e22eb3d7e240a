/*
 * Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.JobService (not served by any
 * registry): only the members the app uses, written for this project. Scheduling starts the
 * job's service at once.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service a Job runs in: each start runs onStartJob, and the service stops when it returns
 * false (no work left running).
 */
public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!onStartJob(new JobParameters())) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, unlike the library's JobService, which the scheduler binds to in
        // order to run jobs.
        return null;
    }
}
