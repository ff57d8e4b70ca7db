// Stands in for com.google.firebase.analytics.FirebaseAnalytics: records what it is given, sends
// nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private final List<String> events = new ArrayList<>();
    private final Map<String, String> userProperties = new HashMap<>();
    private String userId;
    private boolean collectionEnabled = true;

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void logEvent(String name, Bundle params) {
        // Keeps only the event name; the params are dropped.
        if (collectionEnabled) events.add(name);
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        // Held in memory only, whereas Firebase persists this setting across app sessions.
        collectionEnabled = enabled;
    }

    /** Test use: the names of the events logged so far. */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    public static class Event {
        public static final String LOGIN = "login";
        public static final String PRESENT_OFFER = "present_offer";
        public static final String SELECT_CONTENT = "select_content";
        public static final String SHARE = "share";
        public static final String SIGN_UP = "sign_up";
        public static final String VIEW_ITEM = "view_item";
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_VARIANT = "item_variant";
        public static final String METHOD = "method";
    }
}
