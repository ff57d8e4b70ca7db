/*
 * Shows an audio track's title, a seek bar, and elapsed and total times for an AudioPlayer.
 * setReproductor registers a PlayerListener and syncs the play button and progress at once; after
 * that the player's callbacks drive the view. They swap a loading spinner for the seek bar while
 * the player prepares and refresh the times on each progress report. While the user drags the bar,
 * the seeking flag blocks those refreshes, and on release the chosen position is sent to the
 * player.
 */
package torraria.rapbattle.frontelements;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torraria.rapbattle.R;

import app.settings.SettingsKt;
import app.tasks3.TaskInfo;
import app.config.Language;
import app.audio.recorder.AudioPlayer;

public class ReproductorView extends LinearLayout {

    private TextView tvTitulo;
    private TextView tvTiempoActual, tvTiempoTotal;
    private ButtonIconView btnPlay;
    private SeekBar seekBar ;
    private ProgressBar progressBar;

    //Object
    private Language manager;
    private AudioPlayer reproductor;
    private TaskInfo itemAudio;
    /**
     * True from touch start to touch end on the seek bar; while set, updateProgress returns at
     * once, so player reports do not move the thumb under the finger.
     */
    private boolean seeking;

    public ReproductorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void updateProgress(int progress) {
        //nada que actualizar en la vista previa del editor ni mientras el usuario arrastra la barra
        if (isInEditMode() || seeking) return;
        // With no player both values fall back to 0, so the bar is empty and the total reads
        // "0:00".
        int total = reproductor != null ? reproductor.getDuration() : 0;
        int position = reproductor != null ? reproductor.getCurrentPosition() : 0;

        // The bar's range is the track length in ms and its position comes from the player, while
        // the elapsed label uses the progress argument.
        seekBar.setMax(total);
        seekBar.setProgress(position);

        tvTiempoTotal.setText(formatTime(total));
        tvTiempoActual.setText(formatTime(progress));
    }

    private void init(Context context, AttributeSet attrs) {
        LinearLayout.inflate(context, R.layout.view_reproductor,this);

        manager = SettingsKt.getLanguage(context);

        findViews();

        if(attrs != null) {
            // Index 0 of the ReproductorView styleable sets whether the play button is shown; it
            // defaults to true when absent.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ReproductorView);
            boolean isPlayButtonEnabled = a.getBoolean(0, true);
            a.recycle();
            setBotonPlayEnabled(isPlayButtonEnabled);
        }

        //listeners
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        // Draws the initial times before any player is attached, so both labels show "0:00".
        updateProgress(0);
    }

    private void findViews() {
        tvTitulo = findViewById(R.id.tvTituloAudio);

        tvTiempoActual = findViewById(R.id.tvTiempoActualBase);
        tvTiempoTotal = findViewById(R.id.tvTiempoTotalBase);

        //Playback
        btnPlay = findViewById(R.id.btnPlayReproductor);
        seekBar = findViewById(R.id.sbReproductor);
        progressBar = findViewById(R.id.pbReproductor);

        //listeners
        btnPlay.setOnClickListener(view -> {
            // The click handler only clears the player's pending position, and only when a player
            // is set.
            if(reproductor != null) reproductor.clearPendingPosition();
        });
    }

    /**
     * Negative input gives "0:00"; otherwise minutes and seconds use the language locale, so
     * 65,400 ms gives "1:05", and hours are dropped by the modulo.
     */
    private String formatTime(int millis) {
        if(millis < 0) return "0:00";
        long seconds = (millis / 1000) % 60;
        long minutes = (millis / (1000 * 60)) % 60;
        return String.format(manager.getLocale(),"%d:%02d", minutes, seconds);
    }

    public TaskInfo getItemAudio() {
        return itemAudio;
    }

    public void setBotonPlayEnabled(boolean isEnabled) {
        if(isEnabled) btnPlay.setVisibility(VISIBLE);
        else btnPlay.setVisibility(GONE);
    }

    public void setItemAudio(TaskInfo itemAudio) {
        this.itemAudio = itemAudio;
        // itemAudio must be non-null, since its label is read directly.
        String nombre = itemAudio.getLabel();
        tvTitulo.setText(nombre);
    }

    public void setReproductor(AudioPlayer reproductor) {
        // The listener is attached before the field is set, and the current position and playing
        // flag are read right away so the view matches a player that is already running.
        reproductor.addListener(new PlayerListener());
        this.reproductor = reproductor;
        int progreso = reproductor.getCurrentPosition();
        boolean isPlaying = reproductor.isPlaying();
        btnPlay.setActivated(isPlaying);
        updateProgress(progreso);
    }

    private class PlayerListener implements AudioPlayer.PlaybackListener {


        @Override
        public void onStop() {
            int progreso = reproductor != null ? reproductor.getCurrentPosition() : 0;
            boolean isPlaying = reproductor != null && reproductor.isPlaying();
            btnPlay.setActivated(isPlaying);
            updateProgress(progreso);
        }

        @Override
        public void onError() {
            // An error hides the loading spinner, shows the bar again and resets the elapsed label
            // to "0:00".
            progressBar.setVisibility(GONE);
            seekBar.setVisibility(VISIBLE);
            updateProgress(0);
        }

        @Override
        public void onPlay() {
            boolean isPlaying = reproductor != null && reproductor.isPlaying();
            btnPlay.setActivated(isPlaying);
        }

        @Override
        public void onProgress(int progreso) {
            updateProgress(progreso);
        }

        @Override
        public void onReset() {
            // A reset swaps the bar for the spinner until onPrepared swaps them back.
            progressBar.setVisibility(VISIBLE);
            seekBar.setVisibility(GONE);
        }

        @Override
        public void onPrepared() {
            progressBar.setVisibility(GONE);
            seekBar.setVisibility(VISIBLE);
            int progreso = reproductor != null ? reproductor.getCurrentPosition() : 0;
            updateProgress(progreso);
        }

        @Override
        public void onPause() {
            boolean isPlaying = reproductor != null && reproductor.isPlaying();
            btnPlay.setActivated(isPlaying);
        }
    }

    private final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progreso, boolean fromUser) {
            if (fromUser) {
                // Only user drags update the elapsed label live; other progress changes are left
                // to updateProgress.
                tvTiempoActual.setText(formatTime(progreso));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            // A thumb dropped at the very end seeks one millisecond earlier, so max 180,000 seeks
            // to 179,999.
            if (progress == seekBar.getMax()) progress--;
            if(reproductor != null) reproductor.seekTo(progress);
            // Clearing the flag after the seek lets the next player report redraw the bar.
            seeking = false;
        }
    }
}
