/*
 * Turns incoming Firebase push intents into a launcher badge count, a stored last message and a
 * system notification. handleIntent is overridden and does not call the superclass, so it reads
 * the raw extras itself: a "gcm.notification.body" extra marks a notification-style message,
 * otherwise the "title" and "message" extras are used. Both paths raise the counter in the
 * "getNotification" preferences, push it to the badge and then call sendNotification.
 * onMessageReceived only logs and, for data payloads, schedules MyJobService through
 * FirebaseJobDispatcher.
 */
package com.dramerio.drawerwithswipetabs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dramerio.Common.Constants;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Reopened on every handleIntent call; holds "number", the count as a decimal string, and
     * "message", the latest text.
     */
    private SharedPreferences NotificationMessage;
    private SharedPreferences.Editor EditorNotificationMessage;
    Boolean messageReceived = false;
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // Nothing from the payload is passed on, since the job is built without extras.
            scheduleJob();

        }

        // Check if message contains a notification payload.


        if (remoteMessage.getNotification() != null) {

            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

        }

    }


    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // GooglePlayDriver runs the job through Google Play services; the tag "my-job-tag"
        // identifies the job to the dispatcher.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    /**
     * Logs that the short lived task is done.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(final String messageBody, String tittle) {

        // Every call posts with id 0, so each new notification replaces the previous one instead
        // of stacking. FLAG_ONE_SHOT lets the PendingIntent that opens SplashScreen be used only
        // once.
        try {
            long when = System.currentTimeMillis();
            Intent intent = new Intent(this, SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = "my_channel_01";
            String channelName = getString(R.string.channel_name);
            NotificationChannel notificationChannel = null;

            // Creating the same channel id again on every message does not fail; an existing
            // channel keeps the importance the user set.
            notificationChannel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(notificationChannel);

            // The one-argument Builder has no channel, so setChannelId below ties it to
            // "my_channel_01", the channel created above.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)

                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(tittle)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setSound(defaultSoundUri)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setChannelId("my_channel_01").setContentIntent(pendingIntent);

            notificationBuilder.setVibrate(new long[]{200, 400, 600, 800, 1000});
            // The light blinks magenta, 1000 ms on and 1000 ms off.
            notificationBuilder.setLights(Color.MAGENTA, 1000, 1000);
            NotificationManager notificationManager2 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager2.notify(0, notificationBuilder.build());
        } catch (Exception e) {
            // Any failure drops the notification silently; the badge and stored values from
            // handleIntent have already been saved.
            e.getMessage();
        }

    }

    @Override
    public void handleIntent(final Intent intent) {

        try {
            // Missing extras throw NullPointerException here; the catch below swallows it, so
            // nothing is counted or shown.
            final Bundle extras = intent.getExtras();
            final String body = extras.getString("gcm.notification.body");
            if (body == null) {
                final String title = extras.getString("title");
                final String message = extras.getString("message");
                Constants.notification = message;

                NotificationMessage = getApplicationContext().getSharedPreferences("getNotification", MODE_PRIVATE);
                EditorNotificationMessage = NotificationMessage.edit();
                // Example: a stored "3" becomes 4, and with no stored value the default "0" gives
                // 1, so both branches store the old count plus one. A non-numeric value makes
                // parseInt throw, and the catch drops the whole message.
                String strNum = NotificationMessage.getString("number", "0");
                int num = Integer.parseInt(strNum);
                if (num != 0) {
                    num = num + 1;
                    ShortcutBadger.applyCount(MyFirebaseMessagingService.this, num);
                    // In this branch body is null, so the "message" extra is stored instead.
                    EditorNotificationMessage.putString("message", message);
                    EditorNotificationMessage.putString("number", String.valueOf(num));
                    EditorNotificationMessage.apply();
                    EditorNotificationMessage.commit();
                } else {
                    num = 1;
                    ShortcutBadger.applyCount(MyFirebaseMessagingService.this, num);
                    EditorNotificationMessage.putString("message", message);
                    EditorNotificationMessage.putString("number", String.valueOf(num));
                    EditorNotificationMessage.apply();
                    EditorNotificationMessage.commit();
                }

                sendNotification(message, title);
            } else {
                // Notification-style messages take their title and text from the
                // "gcm.notification.*" extras; here body and message hold the same value.
                final String title = extras.getString("gcm.notification.title");
                final String message = extras.getString("gcm.notification.body");
                Constants.notification = message;

                NotificationMessage = getApplicationContext().getSharedPreferences("getNotification", MODE_PRIVATE);
                EditorNotificationMessage = NotificationMessage.edit();
                String strNum = NotificationMessage.getString("number", "0");
                int num = Integer.parseInt(strNum);
                if (num != 0) {
                    num = num + 1;
                    ShortcutBadger.applyCount(MyFirebaseMessagingService.this, num);
                    EditorNotificationMessage.putString("message", body);
                    EditorNotificationMessage.putString("number", String.valueOf(num));
                    EditorNotificationMessage.apply();
                    EditorNotificationMessage.commit();
                    messageReceived = true;
                } else {
                    num = 1;
                    ShortcutBadger.applyCount(MyFirebaseMessagingService.this, num);
                    EditorNotificationMessage.putString("message", body);
                    EditorNotificationMessage.putString("number", String.valueOf(num));
                    EditorNotificationMessage.apply();
                    EditorNotificationMessage.commit();
                    messageReceived = true;
                }
                sendNotification(message, title);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }


    }
