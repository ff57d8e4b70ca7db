/*
 * Signs in with a Google credential built from a Google sign-in result, then uses the password
 * screen twice. The first submit has an empty current password and makes the screen start an
 * activity for result. The test answers it with the same Google account, after which the screen
 * finishes and email-password sign-in with the new password succeeds. The second submit changes
 * that password, giving the first one as current.
 */
package torraria.rapbattle.activitys.usuarios.edits;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import torraria.rapbattle.frontelements.TextInputView;

/** A Google account adds a password after signing in again; then the password is changed. */
@RunWith(RobolectricTestRunner.class)
public class EditarPasswordActivityTest {

    /**
     * Builds a new screen on each call, fills the current field and both new fields with the same
     * value, presses save and runs the queued main-thread work once.
     */
    private static EditarPasswordActivity submit(String current, String nueva) {
        EditarPasswordActivity activity = Robolectric.buildActivity(EditarPasswordActivity.class).setup().get();
        ((TextInputView) activity.findViewById(R.id.etPasswordActual)).setText(current);
        ((TextInputView) activity.findViewById(R.id.etPasswordNueva)).setText(nueva);
        ((TextInputView) activity.findViewById(R.id.etPasswordNuevaRepetida)).setText(nueva);
        activity.findViewById(R.id.btnGuardarCambioPassword).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void addsThenChangesPassword() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // The id token comes from a Google sign-in result, so the account signs in through Google
        // with no password set yet.
        String idToken = GoogleSignIn.getSignedInAccountFromIntent(GoogleSignIn.resultIntent("gpass@gmail.com", "G")).getResult().getIdToken();
        auth.signInWithCredential(GoogleAuthProvider.getCredential(idToken, null));

        EditarPasswordActivity add = submit("", "primera123");
        // The password screen must have started the Google sign-in again. Its request code is
        // passed back below with the account result.
        ShadowActivity.IntentForResult google = shadowOf(add).getNextStartedActivityForResult();
        add.onActivityResult(google.requestCode, Activity.RESULT_OK, GoogleSignIn.resultIntent("gpass@gmail.com", "G"));
        ShadowLooper.idleMainLooper();
        assertTrue(add.isFinishing());
        assertTrue(auth.signInWithEmailAndPassword("gpass@gmail.com", "primera123").isSuccessful());

        // Changing an existing password needs no new Google sign-in, and the screen finishes after
        // one idle.
        assertTrue(submit("primera123", "segunda123").isFinishing());
        assertTrue(auth.signInWithEmailAndPassword("gpass@gmail.com", "segunda123").isSuccessful());
    }
}
