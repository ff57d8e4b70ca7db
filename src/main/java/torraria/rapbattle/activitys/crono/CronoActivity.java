/*
 * Countdown screen that records audio only: the deck's record button calls isRecording, which
 * toggles an AudioRecorder kept in grabadora. A new recorder is built for each start from the
 * current pack and the battle time, plus the stimulus time only for packs with an interval.
 * Toggling the camera saves CronoActivityVideo as the remembered screen and reopens it with the
 * same extras. onDestroy stops any recorder still held.
 */
package torraria.rapbattle.activitys.crono;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torraria.rapbattle.R;

import app.android.util.AndroidUtils;
import app.audio.recorder.AudioRecorder;
import app.garnorel.CronoSettings;
import app.logging.Logger;
import app.model.NavigationManager;

/**
 * Countdown screen without camera; the deck's record button records the audio.
 */
public class CronoActivity extends AbstractCronoActivity {
    private AudioRecorder grabadora;

    public CronoActivity() {
        super(R.layout.activity_crono);
    }

    @Override
    protected ViewGroup getPackContainer() {
        return findViewById(R.id.lyContenedorEstimulo);
    }

    /**
     * Switches to the video screen, which is remembered for the next trainings.
     */
    @Override
    protected void onCameraToggle() {
        CronoSettings.saveCronoScreen(this, CronoActivityVideo.class);
        NavigationManager.getInstance().navigate(CronoActivityVideo.class, getIntent().getExtras());
        finish();
    }

    /**
     * Record button: stops the recording running, else starts one; gives whether it records now.
     */
    @Override
    public boolean isRecording() {
        if (grabadora != null && grabadora.isRecording()) {
            grabadora.stopRecording();
            return false;
        }
        // Without the microphone permission, the request is shown and false is returned, so the
        // user has to press the button again once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
            return false;
        }
        grabadora = new AudioRecorder(this, pack, CronoSettings.getBattleTime(this), pack.hasIntervalo ? CronoSettings.getStimulusTime(this) : null);
        try {
            grabadora.startRecording();
        } catch (Exception e) {
            Logger.instance.errorException(className, e);
            AndroidUtils.showResourceToastDefault(this, R.string.err_general);
        }
        // The answer is read back from the recorder rather than taken from whether the start
        // threw, so the caller gets the recorder's actual state.
        return grabadora.isRecording();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (grabadora != null) {
            grabadora.stopRecording();
        }
    }
}
