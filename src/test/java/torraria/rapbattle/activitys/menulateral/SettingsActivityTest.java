/*
 * Drives the settings, credits and help screens under Robolectric. The storage test saves a folder
 * inside the app files as the storage root and starts the storage manager from it. It writes a
 * three-byte recording, then turns the SD switch off and confirms in the dialog. It polls until
 * the manager reports a new current root and checks that the recording was carried there intact.
 * The second test presses the credits toolbar's image buttons and the help screen's how-it-works
 * button.
 */
package torraria.rapbattle.activitys.menulateral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.widget.ImageButton;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.storage2.StorageManager;
import torraria.rapbattle.activitys.LigaIntroActivity;

/** Settings move the app's files to the SD card; credits and help open and close. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Polls the condition up to 500 times, running pending main-looper work and sleeping 20 ms
     * each pass, so it waits about ten seconds at most for work posted back to the main thread. It
     * returns quietly on timeout, so the next assertion is what fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void movesFilesBackFromSdCard() throws Exception {
        // Starts with no signed-in user while storage is prepared.
        FirebaseAuth.getInstance().signOut();
        Context app = RuntimeEnvironment.getApplication();
        File sdCard = new File(app.getFilesDir(), "sdcard1");
        sdCard.mkdirs();
        // Stores the root directory and commits it synchronously before StorageManager.init runs,
        // so the screen opens with the SD switch on.
        app.getSharedPreferences("PreferenciasAlmacenamiento", Context.MODE_PRIVATE).edit()
                .putString("DIRECTORIO_RAIZ", sdCard.getAbsolutePath()).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StorageManager.INSTANCE.init(app);
        Files.write(StorageManager.INSTANCE.getRecordingsDirectory().getFile("grab_sd.m4a").toPath(), new byte[]{1, 2, 3});

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat switchSD = settings.findViewById(R.id.switchTarjetaSD);
        assertTrue(switchSD.isChecked());
        // The file-logging switch is expected to stay hidden on this screen.
        assertEquals(View.GONE, settings.findViewById(R.id.switchLogsFichero).getVisibility());
        switchSD.performClick();
        // Turning the switch off asks for confirmation. Pressing the yes layout of the latest
        // dialog starts the move.
        ShadowDialog.getLatestDialog().findViewById(R.id.lySi).performClick();
        // The move finishes asynchronously, so the test waits until the current root is no longer
        // the SD folder before checking it.
        waitFor(() -> !sdCard.equals(StorageManager.INSTANCE.getCurrent()));
        assertEquals(settings.getExternalFilesDir(null), StorageManager.INSTANCE.getCurrent());
        assertFalse(switchSD.isChecked());
        File moved = StorageManager.INSTANCE.getRecordingsDirectory().getFile("grab_sd.m4a");
        // The same file name now resolves under the new root, and a length of 3 shows the whole
        // contents were carried over.
        assertTrue(moved.getPath().startsWith(StorageManager.INSTANCE.getCurrent().getPath()));
        assertEquals(3, moved.length());
    }

    @Test
    public void creditsAndHelp() {
        CreditosActivity credits = Robolectric.buildActivity(CreditosActivity.class).setup().get();
        Toolbar toolbar = credits.findViewById(R.id.toolbar);
        // Clicks every image button among the toolbar's children, which includes the navigation
        // button, so the credits screen should then be finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        AyudaActivity help = Robolectric.buildActivity(AyudaActivity.class).setup().get();
        help.findViewById(R.id.btnComoFunciona).performClick();
        // The help button must start the league intro screen.
        assertEquals(LigaIntroActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertTrue(credits.isFinishing());
    }
}
