/*
 * Adds and removes a phone number on the current account. Each screen starts behind a password
 * check, which the reauthenticated helper passes before checking that the add-phone layout is
 * visible. The test picks FR in the country picker, types a local number and lets the automatic
 * code reading time out. It then types the code the auth object produced for the full number and
 * validates, after which the user must hold the number with the +33 prefix. A second screen
 * deletes the number from its toolbar menu after a confirmation.
 */
package torraria.rapbattle.activitys.usuarios.telefono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.countries.ui.CountryItem;
import app.ui.dialog.SelectionDialogFragment;
import com.renletra.android.framework.listas.view.ListaView;
import library.android.core.common.list.adapter.ItemHolder;
import torraria.rapbattle.frontelements.TextInputView;

/** After the password check a number from the picked country gets an SMS code that links it; delete unlinks it. */
@RunWith(RobolectricTestRunner.class)
public class AddTelefonoActivityTest {

    /**
     * Builds a fresh screen and passes the password check with the password used when the account
     * was created. It fails the test if the add-phone layout is not shown afterwards.
     */
    private static AddTelefonoActivity reauthenticated() {
        AddTelefonoActivity activity = Robolectric.buildActivity(AddTelefonoActivity.class).setup().get();
        ((TextInputView) activity.findViewById(R.id.login_password)).setText("rimas1234");
        activity.findViewById(R.id.btnVerificar).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyAddTelefono).getVisibility());
        return activity;
    }

    /**
     * Finds the selection dialog among the activity's fragments and returns the RecyclerView
     * inside its list view. It throws if no picker is open.
     */
    private static RecyclerView pickerList(AddTelefonoActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SelectionDialogFragment)
                return ((ListaView) fragment.requireView().findViewById(android.R.id.list)).getListaView();
        }
        throw new AssertionError("no country picker");
    }

    @Test
    public void addsPhoneWithSmsCodeThenRemovesIt() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("tlf@rap.es", "rimas1234");
        FirebaseUser user = auth.getCurrentUser();

        AddTelefonoActivity activity = reauthenticated();
        activity.findViewById(R.id.btnEditarPais).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = pickerList(activity);
        // A RecyclerView only binds rows that are laid out, so each position is scrolled to and
        // the list is measured and laid out at 480x800 before its holder is asked for. Without
        // this, findViewHolderForAdapterPosition can return null for rows off screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            ItemHolder<?> holder = (ItemHolder<?>) list.findViewHolderForAdapterPosition(i);
            // Rows are matched by ISO code. Clicking the holder's first child selects the country,
            // and the loop stops at the first match.
            if ("FR".equals(((CountryItem) holder.getItem()).getIso())) {
                ((ViewGroup) holder.itemView).getChildAt(0).performClick();
                break;
            }
        }
        ShadowLooper.idleMainLooper();
        // After selection, the prefix view must show the chosen country's dialing code.
        assertEquals("+33", ((TextView) activity.findViewById(R.id.tvPrefijo)).getText().toString());

        ((TextInputView) activity.findViewById(R.id.etNumeroTelefono)).setText("612345678");
        activity.findViewById(R.id.btnAddTelefono).performClick();
        ShadowLooper.idleMainLooper();
        // Once automatic reading gives up, the sent code can still be typed in
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // The code layout must be visible once the looper clock has moved 61 seconds past the
        // send.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyAddCodigo).getVisibility());
        ((TextInputView) activity.findViewById(R.id.etCodigoVerificacion)).setText(auth.getSmsCode("+33612345678"));
        activity.findViewById(R.id.btnValidarCodigo).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // The number stored on the user is the prefix joined directly to the typed digits, for
        // example +33 and 612345678 give +33612345678.
        assertEquals("+33612345678", user.getPhoneNumber());

        AddTelefonoActivity remove = reauthenticated();
        Toolbar toolbar = remove.findViewById(R.id.toolbar);
        // Returns true only when the menu holds the delete item and its action was performed.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.nav_borrar, 0));
        ShadowLooper.idleMainLooper();
        // Confirming the dialog unlinks the number, so the user's phone number must then be null.
        ShadowDialog.getLatestDialog().findViewById(R.id.lySi).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(remove.isFinishing());
        assertNull(user.getPhoneNumber());
    }
}
