/*
 * Logs in by email and password twice, for an account created and then signed out in the local
 * backend. The first attempt, before verification, must show a dialog whose OK button offers to
 * resend the verification mail. Pressing it records a mail for the address. After the mail is
 * confirmed, the second attempt must start the main screen.
 */
package torraria.rapbattle.activitys.usuarios.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import backend.LocalBackend;
import torraria.rapbattle.activitys.BaseActivity;
import torraria.rapbattle.frontelements.TextInputView;

/** An unverified account is offered a new verification mail; once verified it logs in to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginOtroCorreoActivityTest {

    /**
     * Idles the main looper and sleeps 20 ms, up to 500 times, and returns quietly on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void unverifiedResendsMailThenVerifiedLogsIn() throws Exception {
        LocalBackend.start();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("mc@rap.es", "rimas1234");
        auth.signOut();
        LoginOtroCorreoActivity activity = Robolectric.buildActivity(LoginOtroCorreoActivity.class).setup().get();
        ((TextInputView) activity.findViewById(R.id.login_usuario)).setText("mc@rap.es");
        ((TextInputView) activity.findViewById(R.id.login_password)).setText("rimas1234");

        activity.findViewById(R.id.loginBtn).performClick();
        // Waits until a latest dialog exists and contains the OK text view, so the lookups on it
        // below find their views.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvBtnDialogOk) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.userBtnReenMailDial), ((TextView) dialog.findViewById(R.id.tvBtnDialogOk)).getText().toString());
        dialog.findViewById(R.id.lyOk).performClick();
        // The address must appear among the verification mails the auth object has recorded.
        assertTrue(auth.getVerificationMails().contains("mc@rap.es"));

        auth.confirmVerificationMail("mc@rap.es");
        activity.findViewById(R.id.loginBtn).performClick();
        // Takes the next started intent on each pass and keeps the first one that names a
        // component. Intents without a component are dropped. The loop stops when one is found or
        // after about ten seconds.
        String next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) next = started.getComponent().getClassName();
        }
        assertEquals(BaseActivity.class.getName(), next);
    }
}
