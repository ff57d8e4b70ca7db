/*
 * Walks the profile-video flow on the main screen against the local backend. Setup creates an
 * account, waits for its subscription data, starts storage, writes a short file into the videos
 * folder and records a video entry for it. Without premium, the empty profile section must open
 * the subscription screen. The video is then published from the chooser screen, after which the
 * session avatar must be the uid plus .mp4 and the backend must serve a URL for it. A fresh main
 * screen shows the uploaded section, which opens the manage fragment, and deleting from its
 * toolbar clears the avatar and the stored video.
 */
package torraria.rapbattle.fragments.backstage.freestyledescripcion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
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

import app.account.AccountSession;
import app.account.UserDataLoader;
import app.download.users.UserStorageDao;
import app.game.config.RoundPreset;
import app.storage2.StorageManager;
import app.video.task.CreateVideoTask;
import backend.LocalBackend;
import torraria.rapbattle.activitys.BaseActivity;
import torraria.rapbattle.activitys.premium.SuscripcionPremiumActivity;

/** Choose a recorded freestyle, upload it as the profile video, see it on the Profile tab, delete it. */
@RunWith(RobolectricTestRunner.class)
public class FreestyleDescripcionFragmentTest {

    /**
     * Idles the main looper and sleeps 20 ms, up to 500 times (about ten seconds), and returns
     * quietly on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Waits for the task and reports whether it succeeded. A task still running after the wait
     * counts as failed, because isSuccessful is false for an incomplete task.
     */
    private static boolean succeeds(Task<?> task) throws InterruptedException {
        waitFor(task::isComplete);
        return task.isSuccessful();
    }

    /**
     * Selects the profile tab in the bottom navigation, runs the queued fragment work and returns
     * the profile-video section view.
     */
    private static View openProfileVideoSection(BaseActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.navigationView)).setSelectedItemId(R.id.nav_perfil);
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.lyTuFreestyle);
    }

    @Test
    public void uploadsAndDeletesProfileVideo() throws Exception {
        LocalBackend.start();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("video@rap.es", "rimas1234");
        // A one-element array lets the listener lambda set the flag, because captured locals must
        // be effectively final.
        boolean[] loaded = {false};
        UserDataLoader.loadSubscription(RuntimeEnvironment.getApplication()).addCompletionListener(r -> loaded[0] = true).start();
        waitFor(() -> loaded[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage is started after the permission grant and before the main screen and the videos
        // folder are used.
        StorageManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        File recording = StorageManager.INSTANCE.getVideosDirectory().getFile("fs_perfil.mp4");
        // A few bytes are enough for the file to exist in the videos folder under the name the
        // preset refers to.
        Files.write(recording.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The preset's author is the file name written above.
        new CreateVideoTask(new RoundPreset.RoundPresetBuilder().setName("Mi freestyle").setAuthor("fs_perfil.mp4").build()).start();

        // Without premium the empty section leads to the subscription screen
        openProfileVideoSection(main).findViewById(R.id.lyFreestyleDescripcionVacio).performClick();
        assertEquals(SuscripcionPremiumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // One idle lets the chooser finish loading before its publish button is pressed.
        ElegirFreestyleDescripcionActivity chooser = Robolectric.buildActivity(ElegirFreestyleDescripcionActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        chooser.findViewById(R.id.btPublicar).performClick();
        // Confirming the publish dialog starts the upload, and the test waits until the chooser
        // finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.lySi).performClick();
        waitFor(chooser::isFinishing);
        String uid = AccountSession.getCurrent().getUid();
        assertEquals(uid + ".mp4", AccountSession.getCurrent().getAvatar());
        assertTrue(succeeds(UserStorageDao.getVideoUrl(uid + ".mp4")));

        // A new main screen is built so the profile section reads the session as it is after the
        // upload.
        main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        View section = openProfileVideoSection(main);
        // The uploaded layout appears only after the section loads asynchronously, so the test
        // waits for it before clicking.
        waitFor(() -> section.findViewById(R.id.lyFreestyleDescripcionSubido).getVisibility() == View.VISIBLE);
        section.findViewById(R.id.lyFreestyleDescripcionSubido).performClick();
        ShadowLooper.idleMainLooper();
        Fragment manage = main.getSupportFragmentManager().findFragmentById(R.id.lyContenedorFragment);
        assertTrue(manage instanceof GestionarFreestyleDescripcionFragment);
        ((Toolbar) manage.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.nav_borrar, 0);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.lySi).performClick();
        // Copied into an effectively final local so the lambda below can use it, since main was
        // reassigned.
        BaseActivity shown = main;
        waitFor(() -> !(shown.getSupportFragmentManager().findFragmentById(R.id.lyContenedorFragment) instanceof GestionarFreestyleDescripcionFragment));
        assertEquals("", AccountSession.getCurrent().getAvatar());
        // After deletion, the URL lookup for the same file name must fail.
        assertTrue(!succeeds(UserStorageDao.getVideoUrl(uid + ".mp4")));
    }
}
