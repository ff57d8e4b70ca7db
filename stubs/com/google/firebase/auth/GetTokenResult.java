// Stands in for Firebase Auth's com.google.firebase.auth.GetTokenResult: an ID token that
// FirebaseAuth.userForToken maps back to its user.
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
