/*
 * Opens the Profile tab's social-network list for a signed-in user and edits the Instagram link.
 * The test starts the local backend, creates a user and waits for the subscription load. It then
 * navigates to the list, opens the edit dialog from the Instagram row, saves a new name and waits
 * for the dialog to close. After that it checks the value in both the account session and the row.
 */
package app.ui.socialnetworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.renletra.android.framework.listas.view.ListaView;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.account.AccountSession;
import app.account.UserDataLoader;
import app.config.SocialNetwork;
import backend.LocalBackend;
import torraria.rapbattle.activitys.BaseActivity;
import torraria.rapbattle.frontelements.TextInputView;

/** From the Profile tab, list the social networks and edit one link through the backend. */
@RunWith(RobolectricTestRunner.class)
public class MySocialNetworksFragmentTest {

    /**
     * Polls up to 500 × 20 ms, about 10 s. On timeout it returns without error, so the assertion
     * that follows is what fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void editsInstagramLink() throws Exception {
        // The backend must run before the account is created and loaded.
        LocalBackend.start();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("redes@rap.es", "rimas1234");
        boolean[] loaded = {false};
        // Blocks until the subscription load completes, so the session has the account's data
        // before the screen opens; loaded is an array so the lambda can set it.
        UserDataLoader.loadSubscription(RuntimeEnvironment.getApplication()).addCompletionListener(r -> loaded[0] = true).start();
        waitFor(() -> loaded[0]);

        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigationView)).setSelectedItemId(R.id.nav_perfil);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.cvMisRedesSociales).performClick();
        ShadowLooper.idleMainLooper();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.lyContenedorFragment);
        assertTrue(page instanceof MySocialNetworksFragment);

        RecyclerView list = ((ListaView) page.requireView().findViewById(R.id.listaRedesSociales)).getListaView();
        // One row per SocialNetwork constant.
        assertEquals(SocialNetwork.values().length, list.getAdapter().getItemCount());
        // Looks up the row by the constant's ordinal. This relies on rows following enum order and
        // on every row being attached as a child.
        View instagramRow = list.getChildAt(SocialNetwork.INSTAGRAM.ordinal());
        // Before any link is set, the row shows the generic user-name string.
        assertEquals(activity.getString(R.string.nombre_usuario), ((TextView) instagramRow.findViewById(R.id.tvNombreUsuario)).getText().toString());
        ((ViewGroup) instagramRow).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        // Clicking the row's first child opened the edit dialog, which is the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextInputView input = dialog.findViewById(R.id.etNombreUsuario);
        input.setText("mc_redes");
        dialog.findViewById(R.id.btnGuardar).performClick();
        // The dialog closes only after the save goes through the backend, so waiting on it orders
        // the checks after the save.
        waitFor(() -> !dialog.isShowing());
        assertEquals("mc_redes", AccountSession.getCurrent().getSocialNetwork(SocialNetwork.INSTAGRAM).getValue());
        TextView shown = list.getChildAt(SocialNetwork.INSTAGRAM.ordinal()).findViewById(R.id.tvNombreUsuario);
        assertEquals("mc_redes", shown.getText().toString());
    }
}
