/*
 * Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.Driver (not served by any
 * registry): only the members the app uses, written for this project. Scheduling starts the
 * job's service at once.
 */
package com.firebase.jobdispatcher;

/**
 * What carries out FirebaseJobDispatcher.schedule.
 */
public interface Driver {
    int schedule(Job job);
}
