// Stands in for Firebase Auth's com.google.firebase.auth.GoogleAuthProvider: a credential from the
// ID token of a Google account (see the Google Sign-In stand-in).
package com.google.firebase.auth;

public class GoogleAuthProvider {

    static final String PROVIDER_ID = "google.com";

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken, accessToken);
    }
}
