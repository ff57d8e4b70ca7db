/*
 * Covers the featured posts on the Explore screen and the full feed behind them, as an admin
 * account. Three posts with known votes are seeded and the video of one of them is deleted from
 * Storage, so the feed order and the play error are both known. The test plays two rows, reports
 * one post and deletes another through each row's menu, opens an author profile and comes back,
 * then searches by name and closes the search. The helper row scrolls to a position before
 * returning its view, since only laid-out rows exist as views.
 */
package torraria.rapbattle.fragments.explora.rankings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.storage.FirebaseStorage;
import com.renletra.android.framework.listas.view.ListaView;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import app.profile.FeedRegistry;
import app.profile.RankingTab;
import torraria.rapbattle.activitys.BaseActivity;
import torraria.rapbattle.fragments.explora.BackstagePublicoFragment;
import torraria.rapbattle.fragments.explora.ExploreData;
import torraria.rapbattle.fragments.explora.PublicacionesExploraFragment;

/** Featured grid, full feed by votes, play, report, admin delete, author profile, search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DestacadosFragmentTest {

    /**
     * Scrolls to the position and idles so the layout manager has a view for it;
     * findViewByPosition returns null for a row that is not laid out.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Reads the text of the TextView with the given id inside the given view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Opens the row's context menu, finds the ListView inside the latest popup window by following
     * first children, clicks the item with the given id, and then clicks btnNoCumplePolitica in
     * the latest dialog.
     */
    private static void pickFromRowMenu(View row, int itemId) {
        row.findViewById(R.id.ivMenuContextual).performClick();
        ShadowLooper.idleMainLooper();
        View content = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        while (!(content instanceof ListView)) content = ((android.view.ViewGroup) content).getChildAt(0);
        ListView menu = (ListView) content;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Every item whose id matches is clicked.
            if (((android.view.MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) menu.performItemClick(null, i, i);
        }
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNoCumplePolitica).performClick();
    }

    private static boolean exists(String id) {
        return ExploreData.doc("publicaciones", id) != null;
    }

    @Test
    public void featuredFeed() throws Exception {
        // isAdmin is written into the account's usuarios document, which is what lets the delete
        // action below remove another author's post.
        String uid = ExploreData.signIn("destacados@rap.es", Collections.singletonMap("isAdmin", true));
        // The collection is cleared so the feed holds only the three posts seeded here.
        ExploreData.clear("publicaciones");
        ExploreData.post("d1", "autor1", "Gallo Uno", 30000, 90);
        ExploreData.post("d2", "autor2", "Gallo Dos", 50000, 30);
        ExploreData.post("d3", "autor3", "Gallo Tres", 10000, 10);
        // The post with 30000 votes keeps its document but loses its video, so playing it is
        // expected to show the error.
        FirebaseStorage.getInstance().getReference("publicaciones/d1.mp4").delete();
        FeedRegistry.getInstance().getPager(RankingTab.DESTACADOS).clear(); // as on a fresh start
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView grid = ((ListaView) main.findViewById(R.id.listaVideosExplora)).getListaView();
        // The grid on Explore must have loaded the three posts before the full feed is opened.
        ExploreData.waitFor(() -> grid.getAdapter().getItemCount() >= 3);
        main.findViewById(R.id.lyVerTodos).performClick();
        ShadowLooper.idleMainLooper();
        Fragment feed = main.getSupportFragmentManager().findFragmentById(R.id.lyContenedorFragment);
        assertTrue(feed instanceof PublicacionesExploraFragment);
        RecyclerView list = ((ListaView) feed.requireView().findViewById(android.R.id.list)).getListaView();
        ExploreData.waitFor(() -> list.getAdapter().getItemCount() >= 3);
        View first = row(list, 0);
        // Ordered by votes, 50000, 30000, 10000, the feed starts with the post of Gallo Dos in
        // first place.
        assertEquals("Gallo Dos", text(first, R.id.tvNombreGallo));
        assertEquals("1º", text(first, R.id.tvPosicion));
        assertEquals("Gallo Uno", text(row(list, 1), R.id.tvNombreGallo));

        // Play: the video found in Storage loads; a missing one shows the error
        first.findViewById(R.id.playManual).performClick();
        ExploreData.waitFor(() -> false, 50);
        assertEquals(View.VISIBLE, first.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tvOnErrorLoadVideo).getVisibility());
        // Row 1 is the post whose video was deleted.
        View second = row(list, 1);
        second.findViewById(R.id.playManual).performClick();
        ExploreData.waitFor(() -> second.findViewById(R.id.tvOnErrorLoadVideo).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, second.findViewById(R.id.tvOnErrorLoadVideo).getVisibility());

        // Reporting row 1 is expected to add a reportes map keyed by the reporting uid with the
        // reason text.
        pickFromRowMenu(row(list, 1), R.id.reportar_publicacion);
        ExploreData.waitFor(() -> ExploreData.doc("publicaciones", "d1").get("reportes") != null);
        assertEquals(Collections.singletonMap(uid, "No cumple politica"), ExploreData.doc("publicaciones", "d1").get("reportes"));
        // Row 2 is the post with the fewest votes; deleting it removes its document.
        pickFromRowMenu(row(list, 2), R.id.borrar_publicacion);
        ExploreData.waitFor(() -> !exists("d3"));
        assertFalse(exists("d3"));

        // Tapping the post's info area opens the author's public profile.
        row(list, 0).findViewById(R.id.lyInfoFreestyle).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.lyContenedorFragment) instanceof BackstagePublicoFragment);
        main.onBackPressed();
        ShadowLooper.idleMainLooper();

        // The feed fragment is read again after coming back from the profile.
        feed = main.getSupportFragmentManager().findFragmentById(R.id.lyContenedorFragment);
        RecyclerView results = ((ListaView) feed.requireView().findViewById(android.R.id.list)).getListaView();
        Toolbar toolbar = feed.requireView().findViewById(R.id.toolbar);
        // The row count is taken after the delete, so closing the search must restore this count.
        int feedRows = results.getAdapter().getItemCount();
        toolbar.getMenu().findItem(R.id.nav_buscar).expandActionView();
        ((SearchView) toolbar.getMenu().findItem(R.id.nav_buscar).getActionView()).setQuery("Gallo Uno", true);
        ExploreData.waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("Gallo Uno", text(row(results, 0), R.id.tvNombreGallo));
        // A short result list asks for no feed page after it
        ExploreData.waitFor(() -> results.getAdapter().getItemCount() > 1, 50);
        assertEquals(1, results.getAdapter().getItemCount());
        // Closing the search brings the feed back
        toolbar.getMenu().findItem(R.id.nav_buscar).collapseActionView();
        ShadowLooper.idleMainLooper();
        assertEquals(feedRows, results.getAdapter().getItemCount());
        // After the search closes, the feed starts again with the post that has the most votes.
        assertEquals("Gallo Dos", text(row(results, 0), R.id.tvNombreGallo));
    }
}
