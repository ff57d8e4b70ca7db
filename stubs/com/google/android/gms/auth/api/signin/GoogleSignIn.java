// Stands in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignIn: the account
// comes back in the activity result, which a test builds with resultIntent and hands in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private static final String EXTRA_EMAIL = "googleSignInAccount.email";
    private static final String EXTRA_NAME = "googleSignInAccount.displayName";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        // The options are ignored, so every account carries an ID token, unlike Google Sign-In,
        // where it stays null unless requestIdToken was called.
        return new GoogleSignInClient(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null)
            return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        return Tasks.forResult(new GoogleSignInAccount(email, data.getStringExtra(EXTRA_NAME)));
    }

    /** Test use: the result Intent of a sign-in in which the user chose this Google account. */
    public static Intent resultIntent(String email, String displayName) {
        return new Intent().putExtra(EXTRA_EMAIL, email).putExtra(EXTRA_NAME, displayName);
    }
}
