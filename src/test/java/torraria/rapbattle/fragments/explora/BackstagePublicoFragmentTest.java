/*
 * Robolectric test that seeds Firestore and Storage for one rapper, opens the main screen and
 * waits for that rapper on the podium. It then opens their public profile and checks the names,
 * the league figures, the social link, the video loading state and the video box size. The
 * qualifiers fix the screen at 360 dp wide at xhdpi (2x), so the page is 720 px wide and pixel
 * sizes can be asserted exactly. The ExploreData helpers handle sign-in, seeding and polling.
 */
package torraria.rapbattle.fragments.explora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.renletra.android.framework.listas.view.ListaView;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.progress.ProgressCache;
import torraria.rapbattle.activitys.BaseActivity;

/** Another rapper's public profile, opened from the podium. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackstagePublicoFragmentTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPublicProfile() throws Exception {
        ExploreData.signIn("publico@rap.es", Collections.emptyMap());
        ExploreData.league("liga-pub", 2026, 10);
        // Two standings, 120 and 30 points in two leagues, give the totals checked later: 150
        // votes and 2 posts.
        ExploreData.standing("liga-pub", "campeon", "Gallo Campeon", 120);
        ExploreData.standing("liga-pub2", "campeon", "Gallo Campeon", 30);
        // The ranking collection is emptied before the one document below is written to it.
        ExploreData.clear("ranking");
        Map<String, Object> ranking = ExploreData.user("campeon", "Gallo Campeon");
        ranking.put("idioma", "es");
        // A large point count for the rapper whose name the podium's first place is later awaited
        // with.
        ranking.put("puntos", 900000);
        ranking.put("descPerfil", "Rimas desde el barrio");
        ranking.put("videoPerfil", "campeon.mp4");
        ranking.put("redesSociales", Collections.singletonMap("INSTAGRAM", "gallo.campeon"));
        Map<String, Object> league = new HashMap<>();
        league.put("idLiga", "liga-pub");
        league.put("posicion", 2);
        // A league whose position is not known yet counts for no best position
        ranking.put("ligas", Arrays.asList(league, Collections.singletonMap("idLiga", "liga-pub2")));
        // The document id "campeon" matches the standings' user id, which ties the league figures
        // to this profile.
        FirebaseFirestore.getInstance().collection("ranking").document("campeon").set(ranking);
        // Four bytes are uploaded at the path built from videoPerfil, so the profile has a video
        // file to fetch.
        FirebaseStorage.getInstance().getReference("videosUsuarios/campeon.mp4").putBytes(new byte[]{0, 0, 0, 24});
        ShadowLooper.idleMainLooper();
        // The progress cache is cleared, so the profile's figures come from the data just seeded
        // and not from an earlier test.
        ProgressCache.getInstance().clear();

        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The podium shows the name lowercased, so "gallo campeon" is what is awaited.
        ExploreData.waitFor(() -> text(main.findViewById(R.id.lyPodiumLiga), R.id.tvPrimeroLiga).equals("gallo campeon"));
        main.findViewById(R.id.lyPrimeroRanking).performClick();
        ShadowLooper.idleMainLooper();
        // The profile is expected to replace the main screen's content in the fragment container
        // after the click.
        Fragment profile = main.getSupportFragmentManager().findFragmentById(R.id.lyContenedorFragment);
        View page = profile.requireView();
        assertTrue(profile instanceof BackstagePublicoFragment);
        // The display name keeps its case, the user name is lowercased, and the description is
        // shown as stored.
        assertEquals("Gallo Campeon|gallo campeon|Rimas desde el barrio", text(page, R.id.tvNombreGallo) + "|" + text(page, R.id.tvNombreUsuario) + "|" + text(page, R.id.tvDescripcionGallo));
        // League record: votes and posts over both leagues, best position
        ExploreData.waitFor(() -> text(page, R.id.tvNumeroTotalFuegos).equals("150"));
        // 150 is 120 + 30, there are 2 posts, and the best position is 2 because liga-pub2 has no
        // position.
        assertEquals("150|2|2º", text(page, R.id.tvNumeroTotalFuegos) + "|" + text(page, R.id.tvTotalParticipaciones) + "|" + text(page, R.id.tvMejorPosicio));
        RecyclerView links = ((ListaView) page.findViewById(R.id.listaRedesSocialesView)).getListaView();
        // Measuring and laying out at 720 px (360 dp at 2x) makes the list create its rows, so the
        // first link can be clicked.
        links.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        links.layout(0, 0, 720, 1000);
        ((ViewGroup) links.getChildAt(0)).getChildAt(0).performClick();
        Intent view;
        // Started intents are read until the ACTION_VIEW one, skipping any other screens opened on
        // the way.
        do view = shadowOf(main.getApplication()).getNextStartedActivity(); while (!Intent.ACTION_VIEW.equals(view.getAction()));
        assertTrue(view.getDataString(), view.getDataString().contains("gallo.campeon"));
        page.findViewById(R.id.playManual).performClick();
        // The condition is never true, so this simply waits through its full count of 50.
        ExploreData.waitFor(() -> false, 50);
        // Right after play the spinner is showing and the error text is hidden, so the video is
        // still loading and has not failed.
        assertEquals(View.VISIBLE, page.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tvOnErrorLoadVideo).getVisibility());
        // In the page's scroll view the video box is a square as wide as the page less its padding
        View video = page.findViewById(R.id.lyVideo);
        // 656 is 720 px less 64 px of padding, which is 32 dp of horizontal padding at 2x, and the
        // height equals the width.
        assertEquals("656x656", video.getWidth() + "x" + video.getHeight());
    }
}
