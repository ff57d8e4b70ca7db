/*
 * Checks the card for the signed-in user's own post on the Explore screen, the screen it opens,
 * and deleting the post from that screen. The post is seeded 150 minutes old with 42 votes, so the
 * card's votes and elapsed time are known values. After the confirmed delete, the test waits until
 * the post document is gone and the card for having no post is shown.
 */
package torraria.rapbattle.fragments.explora.miexplora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import torraria.rapbattle.activitys.BaseActivity;
import torraria.rapbattle.fragments.explora.ExploreData;

/** The status card of my post, its management screen and deleting it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MiExploraFragmentTest {

    @Test
    public void showsAndDeletesMyPost() throws Exception {
        String uid = ExploreData.signIn("mipost@rap.es", Collections.emptyMap());
        // 150 minutes ago is shown as "2 h", so the elapsed time is cut down to whole hours.
        ExploreData.post("mio", uid, "Gallo Mio", 42, 150);
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        View card = main.findViewById(R.id.lyTuFreestyleSubido);
        ExploreData.waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("42", ((TextView) main.findViewById(R.id.tvNumFuegos)).getText().toString());
        assertEquals("2 h", ((TextView) main.findViewById(R.id.tvTiempo)).getText().toString());
        card.performClick();
        ShadowLooper.idleMainLooper();
        Fragment mine = main.getSupportFragmentManager().findFragmentById(R.id.lyContenedorFragment);
        assertTrue(mine instanceof MiExploraFragment);
        assertEquals("42", ((TextView) mine.requireView().findViewById(R.id.tvNumLlamas)).getText().toString());
        ((Toolbar) mine.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.nav_borrar, 0);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.lySi).performClick();
        // ExploreData.doc returns null once the document is gone, which is the condition waited
        // on.
        ExploreData.waitFor(() -> ExploreData.doc("publicaciones", "mio") == null);
        assertNull(ExploreData.doc("publicaciones", "mio"));
        // The view is looked up again on each round, because it may not exist yet when the delete
        // completes.
        ExploreData.waitFor(() -> main.findViewById(R.id.lyTuFreestyleSinSubir) != null && main.findViewById(R.id.lyTuFreestyleSinSubir).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lyTuFreestyleSinSubir).getVisibility());
    }
}
