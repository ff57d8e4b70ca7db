/*
 * Signs in with email and password, then syncs subscription state for that user's uid. Success,
 * carrying the signed-in user, is reported only once the sync process completes; sign-in errors
 * fail the task directly.
 */
package app.auth;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import app.process.chain.BaseProcess;

import app.account.SubscriptionManager;

public class SignInTask extends BaseProcess<FirebaseUser> {

    private Context context;
    private String email;
    private String password;

    public SignInTask(Context context, String email, String password) {
        this.context = context;
        this.email = email;
        this.password = password;
    }

    @Override
    protected void doProcess() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser u = auth.getCurrentUser();
        // Drop an anonymous session first
        if (u != null && u.isAnonymous()) u.delete();
        auth.signInWithEmailAndPassword(email, password).addOnSuccessListener(authResult -> {
            // The task's result is the user from the auth result, not anything produced by the
            // sync process.
            SubscriptionManager.getInstance().syncUser(context, authResult.getUser().getUid())
                    .addCompletionListener(k -> succeed(authResult.getUser()))
                    .start();
        }).addOnFailureListener(e -> fail(e));
    }
}
