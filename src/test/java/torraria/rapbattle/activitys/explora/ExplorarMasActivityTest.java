package torraria.rapbattle.activitys.explora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Map;

import torraria.rapbattle.activitys.BaseActivity;
import torraria.rapbattle.fragments.explora.ExploreData;

/** Job 24: watch another rapper's freestyle, score it on the three sliders, vote. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExplorarMasActivityTest {

    private static void drag(View slider, float fraction) {
        long t = SystemClock.uptimeMillis();
        float x = slider.getPaddingLeft() + fraction * (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight());
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void watchScoreAndVote() throws Exception {
        String uid = ExploreData.signIn("votar@rap.es", Collections.emptyMap());
        ExploreData.post("v1", "autorV", "Gallo Votado", 5, 20);
        ExploreData.post("v2", uid, "Yo Mismo", 5, 20);
        PhoneAuthProvider.getInstance().verifyPhoneNumber("+34600111222", 60, java.util.concurrent.TimeUnit.SECONDS, null, new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            public void onVerificationCompleted(com.google.firebase.auth.PhoneAuthCredential c) {}
            public void onVerificationFailed(com.google.firebase.FirebaseException e) {}
            public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                FirebaseAuth.getInstance().getCurrentUser().linkWithCredential(PhoneAuthProvider.getCredential(id, FirebaseAuth.getInstance().getSmsCode("+34600111222")));
            }
        });
        ShadowLooper.idleMainLooper();
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        main.findViewById(R.id.btExploraMas).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("NEXT " + shadowOf(main).getNextStartedActivity());

        ExplorarMasActivity activity = Robolectric.buildActivity(ExplorarMasActivity.class).setup().get();
        ExploreData.waitFor(() -> activity.findViewById(R.id.lyPublicacionExploraMas).getVisibility() == View.VISIBLE);
        String title = ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
        System.out.println("TITLE " + title);
        activity.findViewById(R.id.lyBotonVotar).performClick();
        activity.findViewById(R.id.playManual).performClick();
        drag(activity.findViewById(R.id.sbUsoEstimulos), 0.3f);
        drag(activity.findViewById(R.id.sbCoherencia), 0.5f);
        drag(activity.findViewById(R.id.sbFlow), 0.7f);
        System.out.println("FUEGOS " + ((TextView) activity.findViewById(R.id.tvTextoBotonNumFuegos)).getText() + " act " + activity.findViewById(R.id.lyBotonVotar).isActivated());
        activity.findViewById(R.id.lyBotonVotar).performClick();
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.QuerySnapshot> q = com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("publicaciones").whereEqualTo("usuario.nombreUsuario", title.split(" - ")[0]).get();
        ShadowLooper.idleMainLooper();
        String id = q.getResult().getDocuments().get(0).getId();
        ExploreData.waitFor(() -> ExploreData.doc("publicaciones", id).get("votacionCompleja") != null);
        System.out.println("V " + ExploreData.doc("publicaciones", id));
        System.out.println("TITLE2 " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }
}
