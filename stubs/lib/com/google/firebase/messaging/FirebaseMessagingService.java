/*
 * Stand-in for firebase-messaging's com.google.firebase.messaging.FirebaseMessagingService (no
 * served Firebase release fits this code: there handleIntent is final): only the members the app
 * uses, written for this project.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Each intent the service is started with is passed to handleIntent, which by default reads it
 * as a RemoteMessage and calls onMessageReceived.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // Always reaches onMessageReceived here; the library itself shows notification messages
        // while the app is in the background.
        onMessageReceived(new RemoteMessage(extras == null ? new Bundle() : extras));
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
