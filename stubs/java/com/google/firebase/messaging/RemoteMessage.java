// Stand-in for com.google.firebase.messaging.RemoteMessage of firebase-messaging (see README, "Stand-ins").
// Made from the extras of a com.google.firebase.MESSAGING_EVENT intent, as FCM delivers them:
// "from", the data pairs, and the notification as gcm.notification.title / gcm.notification.body.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The sender: a topic as "/topics/NAME", else the sender id. */
    public String getFrom() {
        return bundle.getString("from");
    }

    /** Every string extra that isn't FCM's own (from, google.*, gcm.*, collapse_key, message_type). */
    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> pairs = new LinkedHashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.equals("from") && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("collapse_key") && !key.equals("message_type")) {
                    pairs.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(pairs);
        }
        return data;
    }

    /** The notification part, or null when the message has none. */
    public Notification getNotification() {
        String title = bundle.getString("gcm.notification.title");
        String body = bundle.getString("gcm.notification.body");
        return title == null && body == null ? null : new Notification(title, body);
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
