package app.auth;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.a0;
import com.google.firebase.auth.j_2;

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
        j_2 u = auth.e();
        // Drop an anonymous session first
        if (u != null && u.p0()) u.B();
        auth.d(email, password)
                .e(e -> {
                    fail(e);
                })
                .g(authResult -> {
                    j_2 user = authResult.k0();
                    if(user != null) {
                        user.B0();
                        a0.a profileUpdates = new a0.a();
                        profileUpdates.b(displayName);
                        // This listener fires on any completion of the profile update, so a failed
                        // name update still reports success.
                        user.F0(profileUpdates.a()).c(ut -> {
                            succeed(null);
                        });
                    } else {
                        // A successful result with no user is treated as a registration failure.
                        fail( new Exception("Error al registro"));
                    }
                });
    }
}
