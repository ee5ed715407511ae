/*
 * Stand-in for Firebase Cloud Messaging, whose server cannot be had here: the service turns the
 * intent it is started with into a RemoteMessage and hands it to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A message read from the extras of the intent that delivered it: "from" is the sender,
 * "gcm.notification.body" the notification's body, and every other text extra is data.
 */
public class RemoteMessage {

    private static final String FROM = "from";
    private static final String NOTIFICATION_BODY = "gcm.notification.body";

    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        from = extras.getString(FROM);
        String body = extras.getString(NOTIFICATION_BODY);
        notification = body == null ? null : new Notification(body);
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (!key.equals(FROM) && !key.equals(NOTIFICATION_BODY) && value instanceof String) {
                data.put(key, (String) value);
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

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
