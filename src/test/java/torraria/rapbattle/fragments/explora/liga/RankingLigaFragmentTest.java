/*
 * Checks the league rankings on the Explore screen and the screens behind them. It seeds two
 * consecutive monthly leagues with standings, including one for the signed-in user, and four
 * general ranking entries, then clears the caches so the screens read the seeded data. The test
 * reads the top list and podium on Explore, opens the month picker to see the latest month's full
 * standings and the user's own row, steps back one month, returns, and opens the general ranking.
 */
package torraria.rapbattle.fragments.explora.liga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renletra.android.framework.listas.view.ListaView;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import app.api.InstrumentalRepository;
import app.progress.ProgressCache;
import torraria.rapbattle.activitys.BaseActivity;
import torraria.rapbattle.fragments.explora.ExploreData;

/** Top three of the month, month picker with standings and own row, podium, general ranking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RankingLigaFragmentTest {

    /**
     * Reads the text of the TextView with the given id inside the given view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays out the list at 720 by 4000 so every seeded row becomes a child, then
     * joins each row's name and votes as "name:votes," in display order.
     */
    private static String rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) b.append(text(list.getChildAt(i), R.id.tvNombreGallo)).append(':').append(text(list.getChildAt(i), R.id.tvNumFuegos)).append(',');
        return b.toString();
    }

    @Test
    public void rankings() throws Exception {
        String uid = ExploreData.signIn("liga@rap.es", Collections.emptyMap());
        // The later league is seeded last; the Explore screen is expected to show that latest
        // month.
        ExploreData.league("liga-2026-11", 2026, 11);
        ExploreData.league("liga-2026-12", 2026, 12);
        ExploreData.standing("liga-2026-11", "l1", "Gallo Noviembre", 70);
        ExploreData.standing("liga-2026-12", "l1", "Gallo Uno", 40);
        ExploreData.standing("liga-2026-12", "l2", "Gallo Dos", 90);
        ExploreData.standing("liga-2026-12", "l3", "Gallo Tres", 10);
        // The signed-in user's 20 votes rank third of four in the later league: 90, 40, 20, 10.
        ExploreData.standing("liga-2026-12", uid, "Yo", 20);
        ExploreData.clear("ranking");
        ExploreData.ranking("l1", "Gallo Uno", 300);
        ExploreData.ranking("l2", "Gallo Dos", 500);
        ExploreData.ranking("l3", "Gallo Tres", 100);
        // Points 500, 300, 100 and 50 give the podium order l2, l1, l3, with l4 outside it.
        ExploreData.ranking("l4", "Gallo Cuatro", 50);

        // As on a fresh start: nothing cached from an earlier screen
        InstrumentalRepository.getInstance().clearCache();
        ProgressCache.getInstance().clear();
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The condition never holds, so this idles a fixed 50 rounds, about a second, for the
        // screen to load.
        ExploreData.waitFor(() -> false, 50);
        View ranking = main.findViewById(R.id.lyRanking);
        RecyclerView top = ((ListaView) ranking.findViewById(R.id.listaVideosExplora)).getListaView();
        assertEquals("Ranking Diciembre 2026", text(ranking, R.id.tvTituloListaVideos));
        // The top list on Explore holds only the first three of the later league's standings,
        // ordered by votes.
        assertEquals("gallo dos:90,gallo uno:40,yo:20,", rows(top));
        View podium = main.findViewById(R.id.lyPodiumLiga);
        // The podium comes from the general ranking, not the league: l2 with 500 points first,
        // then l1 and l3.
        assertEquals("gallo dos 500 puntos gallo uno gallo tres", text(podium, R.id.tvPrimeroLiga) + " " + text(podium, R.id.tvPuntosPrimero) + " " + text(podium, R.id.tvSegundoLiga) + " " + text(podium, R.id.tvTerceroLiga));

        ranking.findViewById(R.id.lyVerTodos).performClick();
        ExploreData.waitFor(() -> false, 50);
        Fragment months = main.getSupportFragmentManager().findFragmentById(R.id.lyContenedorFragment);
        assertEquals("Diciembre 2026", text(months.requireView(), R.id.tvNombreMes));
        View liga = months.requireView().findViewById(R.id.lyContenedorRankingMes);
        // The month screen lists all four standings of the later league, including the 10-vote row
        // left out of the Explore list.
        assertEquals("gallo dos:90,gallo uno:40,yo:20,gallo tres:10,", rows(((ListaView) liga.findViewById(android.R.id.list)).getListaView()));
        // itemTuPosicion shows the signed-in user's own standing and, with it, a visible medal.
        View own = liga.findViewById(R.id.itemTuPosicion);
        assertEquals("yo 20", text(own, R.id.tvNombreGallo) + " " + text(own, R.id.tvNumFuegos));
        assertEquals(View.VISIBLE, own.findViewById(R.id.ivMedalla).getVisibility());
        // The left arrow moves to the previous month, which has one standing and none for the
        // signed-in user.
        months.requireView().findViewById(R.id.lyFlechaIzquierda).performClick();
        ExploreData.waitFor(() -> false, 50);
        View liga2 = months.requireView().findViewById(R.id.lyContenedorRankingMes);
        assertEquals("Noviembre 2026", text(months.requireView(), R.id.tvNombreMes));
        assertEquals("gallo noviembre:70,", rows(((ListaView) liga2.findViewById(android.R.id.list)).getListaView()));
        // Without a standing in that month, the own row shows the no_participacion_campeonato text
        // in place of a name.
        assertEquals(main.getString(R.string.no_participacion_campeonato), text(liga2.findViewById(R.id.itemTuPosicion), R.id.tvNombreGallo));
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back returns to Explore, and the podium's lyVerTodos opens the general ranking.
        main.findViewById(R.id.lyPodiumLiga).findViewById(R.id.lyVerTodos).performClick();
        ExploreData.waitFor(() -> false, 50);
        Fragment general = main.getSupportFragmentManager().findFragmentById(R.id.lyContenedorFragment);
        assertTrue(general instanceof RankingGeneralFragment);
        assertEquals("gallo dos", text(general.requireView(), R.id.tvPrimeroLiga));
        // With four ranking entries seeded, the list under the general podium is expected to hold
        // one row.
        assertEquals(1, ((RecyclerView) general.requireView().findViewById(R.id.list)).getAdapter().getItemCount());
    }
}
