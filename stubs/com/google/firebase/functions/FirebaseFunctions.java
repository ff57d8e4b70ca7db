// Stands in for Firebase's com.google.firebase.functions.FirebaseFunctions: a callable is POSTed as
// {"data": ...} to <base>/<name>; useEmulator(host, port) points the base at http://host:port.
package com.google.firebase.functions;

import com.google.firebase.FirebaseApp;

public class FirebaseFunctions {

    private static final FirebaseFunctions instance = new FirebaseFunctions();
    private static String emulatorBaseUrl;

    public static FirebaseFunctions getInstance() {
        return instance;
    }

    /**
     * Static and shared by every caller here, while the real useEmulator is an instance method.
     */
    public static void useEmulator(String host, int port) {
        emulatorBaseUrl = "http://" + host + ":" + port;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }

    static String url(String name) {
        String base = emulatorBaseUrl != null ? emulatorBaseUrl
                : "https://us-central1-" + FirebaseApp.getInstance().getOptions().getProjectId() + ".cloudfunctions.net";
        return base + "/" + name;
    }
}
