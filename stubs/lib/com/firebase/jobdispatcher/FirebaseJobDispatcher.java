/*
 * Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.FirebaseJobDispatcher (not served by any
 * registry): only the members the app uses, written for this project. Scheduling starts the
 * job's service at once.
 */
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_UNKNOWN_ERROR = 1;

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public int schedule(Job job) {
        // Unlike the library, which first returns a no-driver result when its driver is
        // unavailable, this passes the job straight on.
        return driver.schedule(job);
    }
}
