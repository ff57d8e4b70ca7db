/*
 * Checks the two paths that end in a stored contact message, using a local backend. The contact
 * form must reject an invalid email with a toast. With a valid email it must clear itself, show
 * the sent toast and store the name, the email, a subject built from the chosen type, and extras
 * that include a version. From the profile tab's drawer, the rating dialog must open the store on
 * five stars. On two stars it must open a comment dialog instead, and that comment is stored with
 * a fixed subject.
 */
package torraria.rapbattle.activitys.menulateral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.LocalBackend;
import torraria.rapbattle.activitys.BaseActivity;
import torraria.rapbattle.frontelements.TextInputView;

/** The contact form and the drawer's rating dialog send their messages to the "contactar" callable. */
@RunWith(RobolectricTestRunner.class)
public class ContactoActivityTest {

    /**
     * Polls up to 500 times, draining the main looper and sleeping 20 ms each time, so about ten
     * seconds at most. It does not fail on timeout, so callers assert afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The stored contact message with that text, or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> sentMessage(String text) throws InterruptedException {
        Task<QuerySnapshot> query = FirebaseFirestore.getInstance().collection("contactos").whereEqualTo("mensaje", text).get();
        waitFor(query::isComplete);
        // Returns the first matching document as a map, or null when the query finds none.
        for (DocumentSnapshot doc : query.getResult().getDocuments()) return doc.toObject(Map.class);
        return null;
    }

    @Test
    public void sendsContactForm() throws Exception {
        LocalBackend.start();
        ContactoActivity activity = Robolectric.buildActivity(ContactoActivity.class).setup().get();
        TextInputView name = activity.findViewById(R.id.etNombre);
        TextInputView email = activity.findViewById(R.id.etCorreo);
        TextInputView message = activity.findViewById(R.id.etTexto);
        name.setText("Gallo");
        email.setText("no es correo");
        message.setText("La app se cierra al grabar");
        activity.findViewById(R.id.btEnviarForm).performClick();
        assertEquals(activity.getString(R.string.errMailNoValid), ShadowToast.getTextOfLatestToast());

        email.setText("gallo@rap.es");
        activity.findViewById(R.id.btEnviarForm).performClick();
        // The form clears its fields after a successful send, so an empty name field marks that
        // the send has finished.
        waitFor(() -> name.getText().isEmpty());
        assertEquals(activity.getString(R.string.correo_enviado), ShadowToast.getTextOfLatestToast());
        String type = ((Spinner) activity.findViewById(R.id.spTipoCorreo)).getSelectedItem().toString();
        Map<String, Object> sent = sentMessage("La app se cierra al grabar");
        String subject = (String) sent.get("asunto");
        // The subject must start with the "[APP] " prefix and end with the type selected in the
        // spinner. The subject itself is passed as the failure message.
        assertTrue(subject, subject.startsWith("[APP] ") && subject.endsWith(type));
        assertEquals("Gallo", sent.get("nombre"));
        assertEquals("gallo@rap.es", sent.get("email"));
        assertTrue(((Map<?, ?>) sent.get("extras")).containsKey("version"));
    }

    @Test
    public void ratingFromDrawer() throws Exception {
        LocalBackend.start();
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigationView)).setSelectedItemId(R.id.nav_perfil);
        ShadowLooper.idleMainLooper();
        NavigationView drawer = main.findViewById(R.id.menu_lateral);

        // Five stars (the default) lead to the store
        drawer.getMenu().performIdentifierAction(R.id.nav_valoranos, 0);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.lyValorar).performClick();
        Intent store = shadowOf(main).peekNextStartedActivity();
        // Other activities may have been started as well, so entries are discarded until the first
        // ACTION_VIEW intent. If none comes, store ends up null and the assertion below throws.
        while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) {
            shadowOf(main).getNextStartedActivity();
            store = shadowOf(main).peekNextStartedActivity();
        }
        assertTrue(store.getData().toString().startsWith("market://details?id="));

        // Two stars lead to a comment, sent as a contact message
        drawer.getMenu().performIdentifierAction(R.id.nav_valoranos, 0);
        ShadowLooper.idleMainLooper();
        Dialog rating = ShadowDialog.getLatestDialog();
        // Choosing two stars and then rating opens a second dialog for the comment instead of the
        // store.
        rating.findViewById(R.id.iv2star).performClick();
        rating.findViewById(R.id.lyValorar).performClick();
        ShadowLooper.idleMainLooper();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((TextInputView) comment.findViewById(R.id.etValoracion)).setText("Faltan bases");
        comment.findViewById(R.id.lyValorar).performClick();
        // The send is complete when the rating-sent toast appears, and by then both dialogs must
        // be closed.
        waitFor(() -> main.getString(R.string.valoracion_enviada).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rating.isShowing());
        assertFalse(comment.isShowing());
        assertEquals("[VALORACION] Menos de 4 estrellas", sentMessage("Faltan bases").get("asunto"));
    }
}
