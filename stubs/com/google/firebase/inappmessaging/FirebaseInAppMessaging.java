// Stands in for com.google.firebase.inappmessaging.FirebaseInAppMessaging: trigger events
// recorded; no message is ever shown.
package com.google.firebase.inappmessaging;

import java.util.ArrayList;
import java.util.List;

public class FirebaseInAppMessaging {

    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    private final List<String> events = new ArrayList<>();

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized void triggerEvent(String eventName) {
        events.add(eventName);
    }
}
