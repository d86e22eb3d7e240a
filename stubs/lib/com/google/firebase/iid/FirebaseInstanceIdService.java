/*
 * Stand-in for firebase-iid's com.google.firebase.iid.FirebaseInstanceIdService (no served
 * Firebase release fits this code): only the members the app uses, written for this project.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Starting the service reports a token refresh through onTokenRefresh.
 */
public class FirebaseInstanceIdService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Unlike here, the library calls onTokenRefresh only when the token has changed, not on
        // every start.
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
