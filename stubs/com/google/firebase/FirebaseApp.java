// Stands in for Firebase's com.google.firebase.FirebaseApp: the default app of the running application.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;
    private final FirebaseOptions options;

    private FirebaseApp(Context context) {
        this.applicationContext = context.getApplicationContext();
        this.options = FirebaseOptions.fromResource(applicationContext);
    }

    // The real SDK starts the default app from its init provider; here it starts on first use.
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            // Uses the hidden ActivityThread.currentApplication, whereas Firebase's getInstance
            // throws IllegalStateException when the default app was never initialised.
            instance = new FirebaseApp(ActivityThread.currentApplication());
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
