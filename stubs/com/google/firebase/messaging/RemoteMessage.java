// Stands in for com.google.firebase.messaging.RemoteMessage, built from the Bundle of an FCM
// delivery: "gcm.notification.title"/"gcm.notification.body" make the notification payload, the
// other keys (but "from", "collapse_key", "message_type", "google.*", "gcm.*") the data payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("collapse_key") && !key.equals("message_type"))
                data.put(key, (String) value);
        }
        return data;
    }

    public Notification getNotification() {
        // A title or body alone decides it here, while Firebase checks the gcm.n.e flag and also
        // reads gcm.n.* keys.
        if (bundle.getString("gcm.notification.title") == null && bundle.getString("gcm.notification.body") == null)
            return null;
        return new Notification(bundle.getString("gcm.notification.title"), bundle.getString("gcm.notification.body"));
    }

    public static class Notification {

        private final String title;
        private final String body;

        private Notification(String title, String body) {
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
