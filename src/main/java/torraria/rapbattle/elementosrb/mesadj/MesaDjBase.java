/*
 * DJ deck view: the constructor inflates the layout chosen by the subclass, binds each button to
 * the single onClick dispatcher, makes the vinyl disc a hold-to-hear control on player volume, and
 * loads three named sound effects. Playback depends on an AudioPlayer handed in later through
 * setReproductor; until then player is null and player calls are skipped, while disc and button
 * views still update. A registered listener keeps the play button's activated state in step with
 * the player.
 */
package torraria.rapbattle.elementosrb.mesadj;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.torraria.rapbattle.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.beat.Instrumental;
import app.account.AccountSession;
import app.instrumental.sync.InstrumentalManager;
import app.model.NavigationManager;
import app.tasks3.TaskInfo;
import app.ui.dialog.ProgressDialog;
import app.tasks2.MediaTaskFactory;
import app.core.error.ErrorDialogs;
import app.audio.recorder.AudioPlayer;
import app.audio.recorder.PlaybackEvents;
import app.audio.recorder.SoundBank;

import torraria.rapbattle.activitys.InstrumentalesActivity;
import torraria.rapbattle.frontelements.DiscoViniloView;
import torraria.rapbattle.frontelements.ReproductorView;

import app.android.util.AndroidUtils;

import java.io.File;
import java.util.HashMap;

public abstract class MesaDjBase extends RelativeLayout implements View.OnClickListener {

    private DiscoViniloView discoView;
    private View playButton;
    private View grabarButton;
    protected AudioPlayer player;
    protected ReproductorView reproductorView;
    private RecordingStateProvider grabarStateProvider;

    private SoundBank sampler;

    public MesaDjBase(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * Subclasses return the layout resource; it must contain every view id looked up in bindViews
     * and setupDiscoTouch, since the findViewById results are used without null checks.
     */
    protected abstract int getLayoutMesa();

    /**
     * Runs from the constructor, so getLayoutMesa executes before the subclass constructor body
     * and must not depend on subclass fields. In edit mode only the layout is inflated and the
     * view fields stay null.
     */
    protected void initView(Context context) {
        inflate(context, getLayoutMesa(), this);

        if(!isInEditMode()) {
            bindViews();
            setupDiscoTouch();
            setupSampler(context);
        }
    }

    private void setupDiscoTouch() {
        discoView = findViewById(R.id.mesaDiscoVinilo);
        // Pressing sets both channels to full volume and releasing mutes them, so the beat is
        // heard only while the disc is held.
        discoView.setOnTouchListener(new DiscoViniloView.OnPressListener() {
            @Override public void onPress() {
                // Like onRelease, pressing the disc before setReproductor does nothing.
                if(player != null) player.setVolume(1.0f, 1.0f);
            }
            @Override public void onRelease() {
                if(player != null) player.setVolume(0.0f, 0.0f);
            }
        });
    }

    private void setupSampler(Context context) {
        HashMap<String, Integer> mapSounds = new HashMap<>();
        mapSounds.put("Bocina", R.raw.bocina_dj);
        mapSounds.put("Disparo", R.raw.disparo_dj);
        mapSounds.put("Scratch", R.raw.scratch_dj);
        // The map keys are the names onClick passes to sampler.play, so renaming a key means
        // renaming it there too.
        sampler = new SoundBank(context, 5, mapSounds);
    }

    private void bindViews() {
        reproductorView = findViewById(R.id.mesaReproductor);
        discoView = findViewById(R.id.mesaDiscoVinilo);
        playButton = findViewById(R.id.btnMesaPlay);
        View btnListaInstr = findViewById(R.id.btnMesaListaInstrumentales);
        grabarButton = findViewById(R.id.btnMesaGrabar);
        View randomButton = findViewById(R.id.btnMesaRandom);
        View disparoButton = findViewById(R.id.btnMesaDisparo);
        View bocinaButton = findViewById(R.id.btnMesaBocina);
        View scratchButton = findViewById(R.id.btnMesaScratch);

        playButton.setOnClickListener(this);
        btnListaInstr.setOnClickListener(this);
        grabarButton.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        disparoButton.setOnClickListener(this);
        bocinaButton.setOnClickListener(this);
        scratchButton.setOnClickListener(this);
    }

    /**
     * Clears any pending position, then sets the disc spin from the player's current state:
     * spinning while playing, stopped otherwise or when no player is set.
     */
    private void togglePlay() {
        if(player != null) {
            player.clearPendingPosition();
        }
        if(player != null && player.isPlaying()) {
            discoView.startSpin();
        } else {
            discoView.stopSpin();
        }
    }

    public void stopPlayback() {
        if (player != null) player.stop();
        discoView.stopSpin();
    }

    /**
     * Delegates to stopPlaybackIfPlaying, which, unlike stopPlayback, does not call player.stop
     * and acts only while the player reports playing.
     */
    public void stopAllPlayback() {
        stopPlaybackIfPlaying();
    }

    public void stopPlaybackIfPlaying() {
        if (player != null && player.isPlaying()) {
            player.clearPendingPosition();
            discoView.stopSpin();
        }
    }

    /**
     * Sets only the record button's activated look; it does not query the RecordingStateProvider.
     */
    public void setGrabando(boolean estado) {
        grabarButton.setActivated(estado);
    }

    /**
     * Stops playback, takes the current base from InstrumentalManager and runs the flag task on it
     * behind a progress dialog. The flag is true unless a session exists and is premium: no
     * session gives true, a premium session gives false. On success the result becomes the current
     * base and plays if its local file exists, otherwise an error dialog shows; the dialog is
     * dismissed from onComplete.
     */
    private void playRandomBeat() {
        final Context context = getContext();

        if (player != null) player.stop();
        discoView.stopSpin();

        final InstrumentalManager instrMgr = InstrumentalManager.getInstance();
        final Instrumental randomInstrumental = instrMgr.getCurrentBase(context);
        ProgressDialog dialog = ProgressDialog.newInstance(context, R.string.seleccionando_beat, 0);

        dialog.show();
        AccountSession session = AccountSession.getCurrent();

        MediaTaskFactory.createSetFlag(randomInstrumental, !(session != null && session.isPremium()))
            .onSuccess((res) -> {
                FirebaseAnalytics.getInstance(context).logEvent("BTN_RANDOM", new Bundle());
                instrMgr.setCurrentBase(context, res);
                File localFile = res.getLocalFile();
                if (localFile != null && localFile.exists()) {
                    playItem(res, localFile);
                } else {
                    ErrorDialogs.show(context, R.string.ups, R.string.error_beat_aleatorio_desc, R.drawable.ilustracion_error_beat_no_encontrado);
                }
            })
        .onError((ex) -> AndroidUtils.showResourceToastDefault(context, R.string.err_general))
        .onComplete((res) -> dialog.dismiss())
        .execute();
    }

    private void openInstrumentalesList() {
        stopAllPlayback();
        NavigationManager.getInstance().navigate(InstrumentalesActivity.class);
    }

    /**
     * Does nothing when no player is set; otherwise shows the item in the player view and loads
     * the file through a file Uri.
     */
    public void playItem(TaskInfo item, File localFile) {
        Context ctx = getContext();
        if (player != null) {
            reproductorView.setItemAudio(item);
            player.load(ctx, Uri.fromFile(localFile));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMesaPlay: togglePlay(); break;
            case R.id.btnMesaRandom: playRandomBeat(); break;
            // The record button shows the provider's current recording state; with no provider it
            // always turns inactive.
            case R.id.btnMesaGrabar: {
                if (grabarStateProvider != null) {
                    boolean grabando = grabarStateProvider.isRecording();
                    grabarButton.setActivated(grabando);
                } else {
                    grabarButton.setActivated(false);
                }
                break;
            }
            case R.id.btnMesaDisparo: sampler.play("Disparo"); break;
            case R.id.btnMesaBocina: sampler.play("Bocina"); break;
            case R.id.btnMesaScratch: sampler.play("Scratch"); break;
            case R.id.btnMesaListaInstrumentales: openInstrumentalesList(); break;
        }
    }

    public void setOnClickGrabarListener(RecordingStateProvider provider) {
        this.grabarStateProvider = provider;
    }

    /**
     * Precondition: player is non-null and the views are bound. Each call adds another
     * PlayerStateListener, so calling it twice makes button updates and PlaybackEvents
     * notifications run twice per event.
     */
    public void setReproductor(AudioPlayer player) {
        this.player = player;
        player.addListener(new PlayerStateListener());
        reproductorView.setReproductor(player);
    }

    /**
     * Keeps the play button activated only while playing, and forwards prepared, error and
     * progress events to PlaybackEvents with this listener as the source.
     */
    private final class PlayerStateListener implements AudioPlayer.PlaybackListener {
        @Override
        public void onStop() {
            playButton.setActivated(false);
        }

        @Override
        public void onPlay() {
            playButton.setActivated(true);
        }

        @Override
        public void onPause() {
            playButton.setActivated(false);
        }

        @Override public void onReset() {
        }

        @Override
        public void onPrepared() {
            PlaybackEvents.notifyPrepared(this);
        }

        @Override
        public void onError() {
            PlaybackEvents.notifyError(this);
        }

        @Override
        public void onProgress(int position) {
            PlaybackEvents.notifyProgress(this, position);
        }
    }

    /**
     * Asked on each record-button click; the deck keeps no recording state of its own.
     */
    public interface RecordingStateProvider {
        boolean isRecording();
    }
}
