/*
 * Drives a premium user through the screen for editing their own stimuli, from the profile tab,
 * and checks adding, refusing a duplicate, deleting and resetting. The account is created and
 * marked premium in the usuarios document, and the subscription is loaded before the activity is
 * built, so the screen opens in its premium state. The helpers page, list and row reach into the
 * fragment shown in lyContenedorFragment, and add opens the editor dialog and saves it. Every user
 * action is followed by idle so queued main-thread work runs before the next assertion.
 */
package torraria.rapbattle.fragments.backstage.misestimulos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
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

import java.util.Collections;

import app.account.UserDataLoader;
import app.dialogs.AddTextStimulusDialog;
import app.storage2.StorageManager;
import backend.LocalBackend;
import torraria.rapbattle.activitys.BaseActivity;
import torraria.rapbattle.frontelements.TextInputView;

/** A premium user's own stimuli of a mode: add, delete and reset. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MisEstimulosPersonalizadosFragmentTest {

    /**
     * Runs the main looper 20 times with 10 ms sleeps, about 200 ms in all, so work posted from
     * other threads also reaches the main thread.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Always reads the fragment in lyContenedorFragment again, because each navigation step puts a
     * different fragment there.
     */
    private static View page(BaseActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.lyContenedorFragment).getView();
    }

    /**
     * A RecyclerView creates no view holders until it has been measured and laid out; the layout
     * to 720 by 1200 gives the rows a size, so findViewHolderForAdapterPosition can return them.
     */
    private static RecyclerView list(View page, int id) {
        RecyclerView list = ((ListaView) page.findViewById(id)).getListaView();
        list.measure(0, 0);
        list.layout(0, 0, 720, 1200);
        return list;
    }

    /**
     * The click goes to the first child of the item view, not to the item view itself, so that
     * child is the view whose click handler is tested.
     */
    private static View row(RecyclerView list, int position) {
        return ((ViewGroup) list.findViewHolderForAdapterPosition(position).itemView).getChildAt(0);
    }

    /**
     * Opens the editor from the toolbar's add action, types the text and presses save; it returns
     * the dialog fragment so the caller can still read its error after a refused save.
     */
    private static DialogFragment add(BaseActivity activity, String text) throws InterruptedException {
        ((Toolbar) page(activity).findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.nav_add, 0);
        idle();
        // The dialog is found by the tag equal to AddTextStimulusDialog's class name, the tag it
        // is expected to be shown under.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(AddTextStimulusDialog.class.getName());
        View dialog = fragment.getDialog().getWindow().getDecorView();
        ((TextInputView) dialog.findViewById(R.id.etNuevoEstimuloTexto)).getEditText().setText(text);
        dialog.findViewById(R.id.btnGuardar).performClick();
        idle();
        return fragment;
    }

    @Test
    public void addDeleteAndResetOwnStimuli() throws Exception {
        // Storage permission is granted and StorageManager is initialised before anything else,
        // since the screens below read and write through it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StorageManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        LocalBackend.start();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("estimulos@rap.es", "rimas1234");
        // Writes subscripcion.isPremium as true for the new account; the premium state is what
        // makes the reset button visible further down.
        FirebaseFirestore.getInstance().collection("usuarios").document(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .set(Collections.singletonMap("subscripcion", Collections.singletonMap("isPremium", true)));
        boolean[] loaded = {false};
        // The completion listener only sets a flag; the loop below idles up to 300 times, about 60
        // s at most, until the subscription has loaded.
        UserDataLoader.loadSubscription(RuntimeEnvironment.getApplication()).addCompletionListener(r -> loaded[0] = true).start();
        for (int i = 0; i < 300 && !loaded[0]; i++) idle();

        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigationView)).setSelectedItemId(R.id.nav_perfil);
        idle();
        activity.findViewById(R.id.cvMisEstimulos).performClick();
        idle();
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.btResetCustomStimulus).getVisibility());
        // Opens the first editable mode; its stimulus list starts empty, which gives the counts
        // below a known base.
        row(list(page(activity), R.id.listaModosEditables), 0).performClick();
        idle();
        assertEquals(0, list(page(activity), R.id.listaEditMode).getAdapter().getItemCount());

        add(activity, "Amor");
        add(activity, "Odio");
        // This list reference is reused below, so the counts that follow come from the same
        // adapter.
        RecyclerView stimuli = list(page(activity), R.id.listaEditMode);
        assertEquals(2, stimuli.getAdapter().getItemCount());
        // A stimulus that exists already is refused and the editor stays open
        DialogFragment repeated = add(activity, "amor");
        // Only the case differs from the saved "Amor", so the expected refusal means the duplicate
        // check ignores case.
        assertEquals(activity.getString(R.string.rule_ya_existe),
                ((TextInputView) repeated.getDialog().findViewById(R.id.etNuevoEstimuloTexto)).getError().toString());
        // The refused editor stays open, so it is dismissed here before the list is counted again.
        repeated.dismiss();
        idle();
        assertEquals(2, stimuli.getAdapter().getItemCount());

        // The long click selects the first row; the toolbar's delete action then acts on that
        // selection, and lySi confirms the dialog, leaving one of the two stimuli.
        row(stimuli, 0).performLongClick();
        ((Toolbar) page(activity).findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.nav_borrar, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.lySi).performClick();
        idle();
        assertEquals(1, stimuli.getAdapter().getItemCount());

        // Back returns to the mode list, where the reset button lives.
        activity.onBackPressed();
        idle();
        page(activity).findViewById(R.id.btResetCustomStimulus).performClick();
        // Confirming the reset dialog is expected to clear the custom stimuli, which reopening the
        // first mode shows as an empty list.
        ShadowDialog.getLatestDialog().findViewById(R.id.lySi).performClick();
        row(list(page(activity), R.id.listaModosEditables), 0).performClick();
        idle();
        assertEquals(0, list(page(activity), R.id.listaEditMode).getAdapter().getItemCount());
        // FirebaseAuth.getInstance is a shared instance, so signing out keeps this account from
        // carrying into later tests.
        FirebaseAuth.getInstance().signOut();
    }
}
