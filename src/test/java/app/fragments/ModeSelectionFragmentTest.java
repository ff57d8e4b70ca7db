/*
 * Opens the main activity, switches to the training tab and opens the mode picker. It checks that
 * the picker lists every game mode. Choosing a mode not yet downloaded must ask first and keep the
 * saved mode; choosing a ready mode must save it, return to the training page and show the mode's
 * name.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.renletra.android.framework.listas.view.ListaView;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.game.mode.GameMode;
import app.garnorel.CronoSettings;
import app.storage2.StorageManager;
import torraria.rapbattle.activitys.BaseActivity;

/** The mode picker opened from the Train tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ModeSelectionFragmentTest {

    /**
     * Lays the list out 4000 pixels tall so every mode's row is bound. Rows are looked up by the
     * enum's ordinal as the adapter position, so the list must keep enum order.
     */
    private static View row(RecyclerView list, GameMode mode) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        return ((ViewGroup) list.findViewHolderForAdapterPosition(mode.ordinal()).itemView).getChildAt(0);
    }

    @Test
    public void picksAModeAndAsksBeforeDownloading() {
        StorageManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigationView)).setSelectedItemId(R.id.nav_entrena);
        ShadowLooper.idleMainLooper();
        // The selected-mode panel opens the picker in the main container.
        activity.findViewById(R.id.lyModoSeleccionado).performClick();
        ShadowLooper.idleMainLooper();
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.lyContenedorFragment).getView();
        RecyclerView list = ((ListaView) page.findViewById(R.id.listaModos)).getListaView();
        assertEquals(GameMode.values().length, list.getAdapter().getItemCount());

        // The images mode is not downloaded yet: the picker asks first and keeps the saved mode
        row(list, GameMode.IMAGENES).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the prompt counts as declining, so the mode stays LIBRE, the one saved before
        // any choice.
        assertEquals(GameMode.LIBRE, CronoSettings.getBattleMode(activity));

        row(list, GameMode.TABU).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(GameMode.TABU, CronoSettings.getBattleMode(activity));
        // A ready mode is saved at once and the container goes back to the training page.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.lyContenedorFragment) instanceof TrainingFragment);
        assertEquals(activity.getString(R.string.modo_tabu), ((TextView) activity.findViewById(R.id.tvNombreModo)).getText().toString());
    }
}
