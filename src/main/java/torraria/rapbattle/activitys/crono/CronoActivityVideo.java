/*
 * Countdown screen that records video with a CameraView tied to the activity's lifecycle. The
 * record button calls isRecording, which stops a running video or starts one into a new .mp4 in
 * the videos folder. The camera reports back later through the listener set in onCreate. When a
 * video is handed over, the deck's recording flag is cleared and saveVideo stores a RoundPreset
 * for it through ItemTaskFactory. A camera error also clears the flag and shows a toast.
 */
package torraria.rapbattle.activitys.crono;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.torraria.rapbattle.R;

import app.account.AccountSession;
import app.android.util.AndroidUtils;
import app.files.FileUtils;
import app.game.config.RoundPreset;
import app.garnorel.CronoSettings;
import app.logging.Logger;
import app.model.NavigationManager;
import app.storage2.RoostfieDirectory;
import app.storage2.StorageManager;
import app.tasks2.ItemTaskFactory;
import app.util.date.DateFormatStyle;
import app.util.date.DateTime;

/**
 * Countdown screen with the camera; the deck's record button records a video into the videos
 * folder, saved as a recording when the camera hands it over.
 */
public class CronoActivityVideo extends AbstractCronoActivity {
    private CameraView camara;

    public CronoActivityVideo() {
        super(R.layout.activity_crono_video);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        camara = findViewById(R.id.camaraCrono);
        // With the lifecycle owner set, the camera follows the activity's lifecycle, so nothing
        // here opens or closes it explicitly.
        camara.setLifecycleOwner(this);
        camara.addCameraListener(new CameraListener() {
            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                mesa.setGrabando(false);
                // Only the bare file name is passed on; saveVideo keeps it in the row so the file
                // can be found again in the videos folder.
                saveVideo(result.getFile().getName());
            }

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                Logger.instance.errorException(className, exception);
                mesa.setGrabando(false);
                AndroidUtils.showResourceToastDefault(context, R.string.err_general);
            }
        });
    }

    @Override
    protected ViewGroup getPackContainer() {
        return findViewById(R.id.lyContenedorEstimulo);
    }

    /**
     * Switches to the screen without camera, which is remembered for the next trainings.
     */
    @Override
    protected void onCameraToggle() {
        CronoSettings.saveCronoScreen(this, CronoActivity.class);
        NavigationManager.getInstance().navigate(CronoActivity.class, getIntent().getExtras());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_rotar_camara) {
            camara.toggleFacing();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Record button: stops the video running, else starts one; gives whether it records now.
     */
    @Override
    public boolean isRecording() {
        if (camara.isTakingVideo()) {
            camara.stopVideo();
            return false;
        }
        RoostfieDirectory videos = StorageManager.instance.getVideosDirectory();
        // With no videos folder available, nothing starts and the caller gets false.
        if (videos == null) {
            AndroidUtils.showResourceToastDefault(this, R.string.err_general);
            return false;
        }
        // The name joins the pack's display name with the current time in the file-name format, so
        // takes started at different times go to different files.
        String fileName = getString(pack.idNombre) + "_"
                + DateTime.current().formatWith(DateFormatStyle.FECHA_HORA_FICHERO) + ".mp4";
        camara.takeVideo(videos.getFile(fileName));
        // The result is read back from the camera rather than assumed to be true.
        return camara.isTakingVideo();
    }

    /**
     * The row's author holds the file name and its name the title shown, as for audio recordings.
     */
    private void saveVideo(String fileName) {
        AccountSession usuario = AccountSession.getCurrent();
        RoundPreset preset = new RoundPreset.RoundPresetBuilder()
                .setAuthor(fileName)
                .setName(FileUtils.toTitle(fileName))
                .setSubtitle(usuario != null ? usuario.getGalloName() : getString(R.string.txtDesconocido))
                .setMode(pack)
                .setLevel(CronoSettings.getBattleTime(this))
                .setTimeLimit(pack.hasIntervalo ? CronoSettings.getStimulusTime(this) : null)
                .build();
        ItemTaskFactory.createSave(preset)
                .addErrorListener(e -> {
                    Logger.instance.errorException(className, e);
                    AndroidUtils.showResourceToastDefault(context, R.string.err_general);
                })
                .start();
    }
}
