// Stands in for Fabric's com.crashlytics.android.Crashlytics: records reports, sends nothing.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {

    private static final List<Throwable> EXCEPTIONS = new ArrayList<>();
    private static String userIdentifier;

    /**
     * Attached to no report here, unlike Crashlytics.
     */
    public static synchronized void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static synchronized void logException(Throwable throwable) {
        EXCEPTIONS.add(throwable);
    }
}
