package app.auth;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.j_2;

import app.process.chain.BaseProcess;

import app.account.SubscriptionManager;

public class SignInTask extends BaseProcess<j_2> {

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
        j_2 u = auth.e();
        // Drop an anonymous session first
        if (u != null && u.p0()) u.B();
        auth.i(email, password).g(authResult -> {
            SubscriptionManager.getInstance().loadSubscription(context, authResult.k0().j0())
                    .addCompletionListener(k -> succeed(authResult.k0()))
                    .start();
        }).e(e -> fail(e));
    }
}
