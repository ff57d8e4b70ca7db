/*
 * Saves profile edits through the edit-user screen against the local backend. The save helper
 * builds a fresh screen and, when given an image, answers the picker it starts with that image. It
 * then fills the three text inputs, presses save and waits until the screen finishes or the
 * user-name input shows an error. The test saves a user name with one account, then tries the same
 * name with a second account and expects the taken-name error. Finally it saves a new name with a
 * 40-pixel PNG and reads the result back from the current account session.
 */
package torraria.rapbattle.activitys.usuarios.edits;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.google.firebase.auth.FirebaseAuth;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.account.AccountSession;
import backend.LocalBackend;
import torraria.rapbattle.frontelements.TextInputView;

/** Names, description and image are saved to usuarios/me; a user name another user has is shown as taken. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditarDatosUsuarioActivityTest {

    /**
     * Polls up to 500 times, idling the main looper and sleeping 20 ms each pass, about ten
     * seconds at most. It does not fail on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static EditarDatosUsuarioActivity save(String gallo, String usuario, String desc, Intent image) throws Exception {
        EditarDatosUsuarioActivity activity = Robolectric.buildActivity(EditarDatosUsuarioActivity.class).setup().get();
        // A null image skips the picker. Otherwise the click starts the picker, and that started
        // intent is answered with RESULT_OK and the given data.
        if (image != null) {
            activity.findViewById(R.id.lyImagenUsuario).performClick();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, image);
        }
        ((TextInputView) activity.findViewById(R.id.etNombreGallo)).setText(gallo);
        ((TextInputView) activity.findViewById(R.id.etNombreUsuario)).setText(usuario);
        ((TextInputView) activity.findViewById(R.id.etDescripcionGallo)).setText(desc);
        activity.findViewById(R.id.btnGuardarEditarDatos).performClick();
        TextInputView usuarioInput = activity.findViewById(R.id.etNombreUsuario);
        // A successful save finishes the activity and a rejected name sets an error on the input,
        // so either outcome ends the wait.
        waitFor(() -> activity.isFinishing() || usuarioInput.getError() != null);
        return activity;
    }

    @Test
    public void savesProfileAndShowsTakenName() throws Exception {
        LocalBackend.start();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("primero@rap.es", "rimas1234");
        // The first account claims tomado_mc, so the second account's save of the same name is
        // rejected.
        save("Primero", "tomado_mc", "", null);

        auth.createUserWithEmailAndPassword("edita@rap.es", "rimas1234");
        EditarDatosUsuarioActivity taken = save("Gallo", "tomado_mc", "Rimo", null);
        assertEquals(taken.getString(R.string.nombre_usuario_existente),
                ((TextInputView) taken.findViewById(R.id.etNombreUsuario)).getError().toString());

        // Writes a real 40x40 PNG into the cache folder so the picker result points at a file URI
        // that can be loaded.
        File png = new File(taken.getCacheDir(), "perfil.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditarDatosUsuarioActivity picked = save("Gallo", "gallo_mc", "Rimo", new Intent().setData(Uri.fromFile(png)));
        // The profile image view must show a bitmap with the picked width of 40.
        assertEquals(40, ((BitmapDrawable) ((ImageView) picked.findViewById(R.id.ivPerfilUsuario)).getDrawable()).getBitmap().getWidth());
        AccountSession session = AccountSession.getCurrent();
        assertEquals("gallo_mc", session.getUsername());
        assertEquals("Gallo", session.getGalloName());
        assertEquals("Rimo", session.getHandle());
        // The stored image name is the uid plus .jpg, even though a PNG was picked.
        assertEquals(session.getUid() + ".jpg", session.getImageName());
    }
}
