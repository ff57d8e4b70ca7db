package app.auth;

import android.content.Context;

import com.torraria.rapbattle.R;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.j_2;

import app.account.SubscriptionManager;
import app.android.util.AndroidUtils;
import app.process.chain.BaseProcess;
import app.process.chain.Process;

public class SignOutTask extends BaseProcess<Void> {

    private FirebaseAuth auth;
    private Context context;

    public SignOutTask(Context context) {
        this.context = context;
        this.auth = FirebaseAuth.getInstance();
    }

    @Override
    protected void doProcess() {
        j_2 u = auth.e();
        // Drop an anonymous session first
        if (u != null && u.p0()) u.B();
        FirebaseAnalytics.getInstance(context).c(null);
        auth.j();
        GoogleSignInOptions.a googleSignInOptionsBuilder = new GoogleSignInOptions.a(GoogleSignInOptions.r);
        // The web client id must match the one used at sign-in, or the Google sign-out targets a
        // different client.
        googleSignInOptionsBuilder.d(AndroidUtils.getStringResource(context, R.string.default_web_client_id));
        googleSignInOptionsBuilder.b();
        com.google.android.gms.auth.api.signin.a.a(context, googleSignInOptionsBuilder.a()).q();
        Process<Void> task = SubscriptionManager.getInstance().clearSubscription(context);
        // Succeeds once the subscription clear completes, whatever its result; this task never
        // calls fail.
        task.addCompletionListener(t -> succeed(null));
        task.start();
    }
}
