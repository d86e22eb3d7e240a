/*
 * Keeps a static reference to itself so code without a Context can reach it; trackException writes
 * to the Android log with the stack trace.
 */
package com.dramerio.app;

import android.app.Application;
import android.util.Log;

/**
 * The application class. Screens report caught exceptions through
 * MyApplication.getInstance().trackException(e); the app has no crash-reporting library, so they
 * are written to the log.
 */
public class MyApplication extends Application {

    private static final String TAG = "MyApplication";
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this has run.
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void trackException(Exception e) {
        Log.e(TAG, "Caught exception", e);
    }
}
