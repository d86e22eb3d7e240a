/*
 * Stand-in for firebase-messaging's com.google.firebase.messaging.RemoteMessage (no served
 * Firebase release fits this code): only the members the app calls, written for this project.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A message read from the intent extras that delivered it: "from" is the sender, the
 * "gcm.notification.*" extras make up the notification, and the other extras (except the
 * "gcm."/"google." keys) are the data payload.
 */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data = new HashMap<String, String>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        from = extras.getString("from");
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Unlike the library, collapse_key and message_type stay in the data here.
            if (!key.equals("from") && !key.startsWith("gcm.") && !key.startsWith("google.") && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        if (extras.containsKey("gcm.notification.body") || extras.containsKey("gcm.notification.title")) {
            // Only the body is kept; the library's Notification also gives the title, icon and
            // other fields.
            notification = new Notification(extras.getString("gcm.notification.body"));
        } else {
            notification = null;
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Null when the message carries no notification. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
