/*
 * Checks Google sign-in on the login screen against the local backend. The button must start an
 * activity for result with the Google sign-in action. Answering it with an account result signs
 * that account in and closes the screen.
 */
package torraria.rapbattle.activitys.usuarios.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import backend.LocalBackend;

/** The Google button opens the Google chooser; the chosen account is signed in and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void googleSignInSignsInAndCloses() throws Exception {
        LocalBackend.start();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.signIn_google_button).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The action identifies the Google chooser intent, and its request code is reused to
        // deliver the result.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", chooser.intent.getAction());

        activity.onActivityResult(chooser.requestCode, Activity.RESULT_OK, GoogleSignIn.resultIntent("rapper@gmail.com", "Rapper"));
        // Sign-in completes asynchronously, so the loop idles the looper and sleeps 20 ms, up to
        // 500 times (about ten seconds), until the screen finishes.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("rapper@gmail.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertTrue(activity.isFinishing());
    }
}
