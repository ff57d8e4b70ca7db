/*
 * Drives the download tab of the instrumentals screen end to end. It seeds three beats into
 * Firestore and matching bytes into Firebase Storage, opens the activity on the second tab, and
 * walks one scenario through the genre filter, preview, the premium gate, a download and the daily
 * limit. Each step relies on state the previous step left behind: the active filter, the rows
 * still listed and the downloads already counted. The steps cannot be reordered or run alone. The
 * helpers idle, beat, row and title are shared by every step.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.renletra.android.framework.listas.view.ListaView;
import com.google.firebase.auth.FirebaseAuth;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.instrumental.sync.InstrumentalManager;
import torraria.rapbattle.activitys.premium.SuscripcionPremiumActivity;
import app.storage2.StorageManager;
import torraria.rapbattle.activitys.InstrumentalesActivity;
import torraria.rapbattle.StartApp;

/** The downloadable beats: list, genre filter, preview, download with its daily limit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadListFragmentTest {

    /**
     * Runs the main looper thirty times with a 10 ms sleep between passes, about 300 ms in all.
     * Work that finishes off the main thread can then post its results and have them run before
     * the next assertion.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Writes one beat document keyed by its code and uploads three bytes at the bases/ path its
     * ficheroStorage field names. Neither task is awaited, so callers need a later idle() before
     * reading them back. The producer is derived from the code: beat(1, ...) gets "DJ 1", which
     * the download step later expects in the saved file name.
     */
    private static void beat(int code, String name, String genre, boolean premium) {
        Map<String, Object> beat = new HashMap<>();
        beat.put("codigo", code);
        beat.put("nombre", name);
        beat.put("productor", "DJ " + code);
        beat.put("tipo", genre);
        beat.put("ficheroStorage", name + ".mp3");
        beat.put("premium", premium);
        FirebaseFirestore.getInstance().collection("beats").document("" + code).set(beat);
        FirebaseStorage.getInstance().getReference("bases/" + name + ".mp3").putBytes(new byte[] {1, 2, 3});
    }

    /**
     * Measures and lays out the list in a 720 by 1200 pixel box first.
     * findViewHolderForAdapterPosition returns a holder only for rows that are laid out, so a
     * position beyond that box would come back null and throw here. The item view's first child is
     * returned, and the test clicks it and searches inside it.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 1200);
        return ((ViewGroup) list.findViewHolderForAdapterPosition(position).itemView).getChildAt(0);
    }

    /**
     * Reads a row's title, used to tell which beat a filtered list kept.
     */
    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tvTituloItemAdapter)).getText().toString();
    }

    @Test
    public void listFilterPreviewAndDownloadWithLimit() throws Exception {
        // Starting signed out keeps the user non-premium, which the premium-beat step depends on.
        FirebaseAuth.getInstance().signOut();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StorageManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        // Every media source reports a 30000 ms duration, so the shadow player can prepare and
        // play the preview without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Two RAP beats and one premium TRAP beat: filtering on TRAP leaves a single row that is
        // also the premium one.
        beat(1, "Noche", "RAP", false);
        beat(2, "Oro", "TRAP", true);
        beat(3, "Luna", "RAP", false);
        ActivityController<InstrumentalesActivity> controller = Robolectric.buildActivity(InstrumentalesActivity.class).setup();
        InstrumentalesActivity activity = controller.get();
        StartApp.tabLabelled(activity.findViewById(R.id.instrumentalesTabs), "Descargas").view.performClick();
        idle();
        // The fragment at index 1 is taken to be the Descargas page just selected.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = ((ListaView) page.getView().findViewById(android.R.id.list)).getListaView();
        // All three seeded beats are listed before any filter is applied.
        assertEquals(3, list.getAdapter().getItemCount());

        shadowOf(activity).clickMenuItem(R.id.nav_filtro);
        idle();
        Fragment filter = activity.getSupportFragmentManager().findFragmentByTag(app.ui.filter.InstrumentalFilterFragment.class.getName());
        View dialog = ((androidx.fragment.app.DialogFragment) filter).getDialog().getWindow().getDecorView();
        // Clicks the second entry of the dialog's genre list. The following assertions show this
        // selects TRAP, leaving only Oro.
        row(((ListaView) dialog.findViewById(android.R.id.list)).getListaView(), 1).performClick();
        dialog.findViewById(R.id.btnGuardar).performClick();
        idle();
        // Save applies the selection, so the main list drops from three rows to one.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Oro", title(row(list, 0)));
        // Leaving the screen and coming back keeps the filter that its chip shows
        controller.pause().stop().start().resume();
        idle();
        // Still one row after the stop/start cycle; a filter reset on the way back would show
        // three again.
        assertEquals(1, list.getAdapter().getItemCount());

        // Preview: the beat's Storage file plays in the list's player
        row(list, 0).performClick();
        idle();
        // Clicking a row opens the page's player and shows that beat's title in it.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.lista_reproductor).getVisibility());
        assertEquals("Oro", ((TextView) page.getView().findViewById(R.id.tvTituloAudio)).getText().toString());

        // A premium beat is for premium users only
        row(list, 0).findViewById(R.id.btnDescargarDescargable).performClick();
        // The download button on a premium beat, for a non-premium user, brings up a yes/no dialog
        // instead of downloading.
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.lySi).performClick();
        // getNextStartedActivity removes the intent it returns, so this launch can be checked only
        // once.
        assertEquals(SuscripcionPremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Removing the genre chip lists every beat again; a free beat downloads and leaves the list
        row(((ListaView) page.getView().findViewById(R.id.listaFiltros)).getListaView(), 0).performClick();
        // Clearing the chip takes effect at once: the count is checked without idling.
        assertEquals(3, list.getAdapter().getItemCount());
        // With the filter gone, position 0 is Noche, the first free beat, as the saved file name
        // below confirms.
        row(list, 0).findViewById(R.id.btnDescargarDescargable).performClick();
        idle();
        // The toast counts downloads against the daily limit, here the first of five.
        assertEquals(activity.getString(R.string.txt_descargando) + " 1/5", ShadowToast.getTextOfLatestToast());
        // The saved file is named name--producer.mp3, which gives Noche--DJ 1.mp3 for beat(1,
        // "Noche", ...).
        assertTrue(StorageManager.INSTANCE.getDirectory().getFile("Noche--DJ 1.mp3").exists());
        // A downloaded beat leaves the list, so three rows become two.
        assertEquals(2, list.getAdapter().getItemCount());

        // Past the daily limit the download waits for a rewarded video, which fails to load here
        for (int i = 1; i < InstrumentalManager.getInstance().getMaxLimit(); i++) InstrumentalManager.getInstance().registerDownload(activity);
        // Row 1 of the two left is clicked; the message below counts it as the first of three
        // extra downloads.
        row(list, 1).findViewById(R.id.btnDescargarDescargable).performClick();
        idle();
        Dialog limit = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.limite_descargas_titulo), ((TextView) limit.findViewById(R.id.tvTituloDialogSiNo)).getText().toString());
        // The whole message is compared, so a change to the limit of 5, the extra counter 1 of 3,
        // or the wording breaks it.
        assertEquals("Has llegado al límite de 5 descargas de hoy. Mira un vídeo para la descarga extra 1 de 3.",
                ((TextView) limit.findViewById(R.id.tvMensajeDialogSiNo)).getText().toString());
        limit.findViewById(R.id.lySi).performClick();
        idle();
        // The failure shows in an OK dialog, and the list keeps its two rows because nothing was
        // downloaded.
        assertEquals(activity.getString(R.string.error_loading_ad), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTituloDialogOk)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());

        // The genre filter dialog outlives the screen's recreation
        shadowOf(activity).clickMenuItem(R.id.nav_filtro);
        idle();
        // recreate() rebuilds the activity, so the dialog fragment must be looked up again through
        // the new activity. The old filter reference belongs to the destroyed one.
        controller.recreate();
        idle();
        filter = controller.get().getSupportFragmentManager().findFragmentByTag(app.ui.filter.InstrumentalFilterFragment.class.getName());
        assertTrue(((androidx.fragment.app.DialogFragment) filter).getDialog().isShowing());
    }
}
