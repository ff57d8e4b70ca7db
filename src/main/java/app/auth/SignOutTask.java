/*
 * Signs the current user out in a fixed order: removes an anonymous account, clears the analytics
 * user id, signs out of Firebase and of the Google sign-in client, and finally clears the stored
 * subscription. Success is reported when that clearing process completes.
 */
package app.auth;

import android.content.Context;

import com.torraria.rapbattle.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import app.account.SubscriptionManager;
import app.android.util.AndroidUtils;
import app.process.chain.BaseProcess;
import app.process.chain.Process;

public class SignOutTask extends BaseProcess<Void> {

    /**
     * Captured once at construction, so doProcess acts on the FirebaseAuth instance obtained when
     * the task was created.
     */
    private FirebaseAuth auth;
    private Context context;

    public SignOutTask(Context context) {
        this.context = context;
        this.auth = FirebaseAuth.getInstance();
    }

    @Override
    protected void doProcess() {
        FirebaseUser u = auth.getCurrentUser();
        // Drop an anonymous session first
        if (u != null && u.isAnonymous()) u.delete();
        FirebaseAnalytics.getInstance(context).setUserId(null);
        auth.signOut();
        // A Google sign-in client is built with default sign-in options plus ID-token and email
        // requests and then signed out; its result is not awaited.
        GoogleSignInOptions.Builder googleSignInOptionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        googleSignInOptionsBuilder.requestIdToken(AndroidUtils.getString2(context, R.string.default_web_client_id));
        googleSignInOptionsBuilder.requestEmail();
        GoogleSignIn.getClient(context, googleSignInOptionsBuilder.build()).signOut();
        Process<Void> task = SubscriptionManager.getInstance().clearSubscription(context);
        task.addCompletionListener(t -> succeed(null));
        task.start();
    }
}
