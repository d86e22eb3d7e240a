/*
 * Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.JobParameters (not served by any
 * registry): only the members the app uses, written for this project. Scheduling starts the
 * job's service at once.
 */
package com.firebase.jobdispatcher;

/**
 * Handed to JobService.onStartJob for the job being run.
 */
public final class JobParameters {
    /**
     * Holds nothing here, whereas the library's parameters give the job's tag and extras.
     */
    JobParameters() {
    }
}
