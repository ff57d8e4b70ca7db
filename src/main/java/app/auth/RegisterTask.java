/*
 * Creates an email/password account, then sends a verification email and sets the display name
 * before reporting success. If the auth result carries no user, the task fails instead.
 */
package app.auth;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import app.process.chain.BaseProcess;

public class RegisterTask extends BaseProcess<Void> {

    private String email;
    private String password;
    private String displayName;

    public RegisterTask(String email, String password, String displayName) {
        this.email = email;
        this.password = password;
        this.displayName = displayName;
    }

    @Override
    protected void doProcess() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser u = auth.getCurrentUser();
        // Drop an anonymous session first
        if (u != null && u.isAnonymous()) u.delete();
        auth.createUserWithEmailAndPassword(email, password)
                .addOnFailureListener(e -> {
                    fail(e);
                })
                .addOnSuccessListener(authResult -> {
                    // A successful result with no user is treated as a failure rather than
                    // continuing with the profile steps.
                    FirebaseUser user = authResult.getUser();
                    if(user != null) {
                        // The verification email is sent without waiting for its result, so its
                        // outcome never affects the task.
                        user.sendEmailVerification();
                        UserProfileChangeRequest.Builder profileUpdates = new UserProfileChangeRequest.Builder();
                        profileUpdates.setDisplayName(displayName);
                        // succeed is called from the complete listener, so the task succeeds
                        // whether or not the display-name update worked.
                        user.updateProfile(profileUpdates.build()).addOnCompleteListener(ut -> {
                            succeed(null);
                        });
                    } else {
                        fail( new Exception("Error al registro"));
                    }
                });
    }
}
