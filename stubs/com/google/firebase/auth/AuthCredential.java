// Stands in for Firebase Auth's com.google.firebase.auth.AuthCredential: what a provider proves
// (e-mail and password, a Google ID token, or a phone verification id and SMS code).
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    final String id;
    final String secret;

    AuthCredential(String provider, String id, String secret) {
        this.provider = provider;
        this.id = id;
        this.secret = secret;
    }
}
