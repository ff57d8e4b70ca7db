/*
 * Creates and signs out an account, types its address into the forgotten-password screen and
 * presses the main button. A reset mail must be recorded for that address, and OK on the latest
 * dialog must finish the screen.
 */
package torraria.rapbattle.activitys.usuarios.login;

import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import torraria.rapbattle.frontelements.TextInputView;

/** A reset mail goes to the typed address; OK on the confirmation closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class OlvidoPasswordActivityTest {

    @Test
    public void sendsResetMailAndCloses() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("olvido@rap.es", "rimas1234");
        FirebaseAuth.getInstance().signOut();
        OlvidoPasswordActivity activity = Robolectric.buildActivity(OlvidoPasswordActivity.class).setup().get();
        ((TextInputView) activity.findViewById(R.id.login_usuario)).setText("olvido@rap.es");

        activity.findViewById(R.id.botonPrincipal).performClick();
        // A single idle runs the queued work, and the reset mail is expected to be recorded by
        // then without polling.
        ShadowLooper.idleMainLooper();
        assertTrue(FirebaseAuth.getInstance().getPasswordResetMails().contains("olvido@rap.es"));
        // The confirmation is the latest dialog, and its OK layout closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.lyOk).performClick();
        assertTrue(activity.isFinishing());
    }
}
