// Stands in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInAccount. Its
// ID token is an unsigned JWT whose payload names the account (read by the Firebase Auth stand-in).
package com.google.android.gms.auth.api.signin;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {

    private final String idToken;

    /**
     * The e-mail and name live only in the token payload; Google Sign-In also exposes them through
     * getEmail and getDisplayName.
     */
    GoogleSignInAccount(String email, String displayName) {
        String payload;
        try {
            payload = new JSONObject().put("email", email).put("name", displayName).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        idToken = Base64.encodeToString("{\"alg\":\"none\"}".getBytes(), flags) + "."
                + Base64.encodeToString(payload.getBytes(), flags) + ".";
    }

    public String getIdToken() {
        return idToken;
    }
}
