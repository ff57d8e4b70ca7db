/*
 * Fills the registration form with an address, a name and a matching password, then presses
 * register. After one idle, the new account must be the current user and a verification mail must
 * be recorded for the address. The latest dialog must carry the registration-complete title, and
 * pressing its OK layout must finish the screen.
 */
package torraria.rapbattle.activitys.usuarios.registro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import torraria.rapbattle.frontelements.TextInputView;

/** Registering creates the account, sends the verification mail and confirms; OK closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistroActivityTest {

    /**
     * Sets text on the input with the given view id. The view is cast to TextInputView, so any
     * other view type throws ClassCastException.
     */
    private static void type(RegistroActivity activity, int id, String text) {
        ((TextInputView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registersAndSendsVerificationMail() {
        RegistroActivity activity = Robolectric.buildActivity(RegistroActivity.class).setup().get();
        type(activity, R.id.registro_correo, "nuevo@rap.es");
        type(activity, R.id.registro_nombre, "Nuevo");
        type(activity, R.id.registro_password, "rimas1234");
        // Both password fields hold the same value so the form's match check passes.
        type(activity, R.id.registro_rep_password, "rimas1234");

        activity.findViewById(R.id.registro_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("nuevo@rap.es", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertTrue(FirebaseAuth.getInstance().getVerificationMails().contains("nuevo@rap.es"));
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tvTituloDialogOk);
        assertEquals(activity.getString(R.string.registro_completo_titulo), title.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.lyOk).performClick();
        assertTrue(activity.isFinishing());
    }
}
