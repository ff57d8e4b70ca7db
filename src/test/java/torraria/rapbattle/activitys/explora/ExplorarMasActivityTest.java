/*
 * Covers voting on another rapper's post from the Explore tab. A signed-in user and posts are
 * seeded through ExploreData, the more button must start ExplorarMasActivity, and the built
 * activity must show a post. Voting before the video is played is refused with a toast. After
 * playing and dragging the three sliders, the test checks the vote count shown and stored, and the
 * coherence points stored for this user.
 */
package torraria.rapbattle.activitys.explora;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import torraria.rapbattle.activitys.BaseActivity;
import torraria.rapbattle.fragments.explora.ExploreData;

/** Watch another rapper's freestyle, score it on the three sliders, vote. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExplorarMasActivityTest {

    /**
     * Simulates a tap at a fraction of the slider's track. x is the left padding plus that
     * fraction of the width left after both paddings. For example, a width of 300 with padding 10
     * on each side at 0.3 gives 10 + 0.3 × 280 = 94. Down and up use the same point, with y at 5.
     */
    private static void drag(View slider, float fraction) {
        long t = SystemClock.uptimeMillis();
        float x = slider.getPaddingLeft() + fraction * (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight());
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void watchScoreAndVote() throws Exception {
        String uid = ExploreData.signIn("votar@rap.es", Collections.emptyMap());
        ExploreData.clear("publicaciones");
        // Two posts are seeded: one by another author and one by the signed-in user.
        ExploreData.post("v1", "autorV", "Gallo Votado", 5, 20);
        ExploreData.post("v2", uid, "Yo Mismo", 5, 20);
        ExploreData.linkPhone("+34600111222");
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        main.findViewById(R.id.btExploraMas).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ExplorarMasActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ExplorarMasActivity activity = Robolectric.buildActivity(ExplorarMasActivity.class).setup().get();
        ExploreData.waitFor(() -> activity.findViewById(R.id.lyPublicacionExploraMas).getVisibility() == View.VISIBLE);
        String title = ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
        // Voting needs the video watched first
        activity.findViewById(R.id.lyBotonVotar).performClick();
        assertEquals(activity.getString(R.string.ver_freestory_obligatorio), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.playManual).performClick();
        drag(activity.findViewById(R.id.sbUsoEstimulos), 0.3f);
        drag(activity.findViewById(R.id.sbCoherencia), 0.5f);
        drag(activity.findViewById(R.id.sbFlow), 0.7f);
        // After drags at 0.3, 0.5 and 0.7, the vote button must show 150 fires.
        assertEquals(activity.getString(R.string.num_fuegos_votacion, 150), ((TextView) activity.findViewById(R.id.tvTextoBotonNumFuegos)).getText().toString());
        activity.findViewById(R.id.lyBotonVotar).performClick();
        // The toolbar title starts with the author's user name before " - ", and that name locates
        // the voted post's document.
        com.google.android.gms.tasks.Task<com.google.firebase.firestore.QuerySnapshot> q = com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("publicaciones").whereEqualTo("usuario.nombreUsuario", title.split(" - ")[0]).get();
        ShadowLooper.idleMainLooper();
        String id = q.getResult().getDocuments().get(0).getId();
        ExploreData.waitFor(() -> ExploreData.doc("publicaciones", id).get("votacionCompleja") != null);
        Map<String, Object> post = ExploreData.doc("publicaciones", id);
        // The stored count must be the 5 passed when the post was seeded plus the 150 shown.
        assertEquals(5L + 150, ((Number) post.get("numVotaciones")).longValue());
        // The half-way coherence drag is stored as 50, under this user's uid.
        assertEquals(Long.valueOf(50), ((Map<?, ?>) ((Map<?, ?>) post.get("votacionCompleja")).get(uid)).get("ptsCoherencia"));
    }
}
