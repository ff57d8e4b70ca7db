package app.audio.recorder;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import app.logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayer {

    /** Log tag para los mensajes de log */
    private static final String audioPlayerLogTag = "";

    /** Límite en segundos de la reproducción lanzada (sin límite si no es positivo) */
    private int pendingPosition = -1;

    /** Componente de la librería Android que se encarga de reproducir audio */
    private MediaPlayer mediaPlayer;

    /** Si este reproductor está preparado para trabajar */
    private boolean prepared;

    /** Si un <strong>play</strong> está pendiente */
    private boolean playPending;

    /** Si se debe repetir en bucle */
    private boolean looping;

    /** Los listeners a los eventos del reproductor */
    private List<PlaybackListener> listeners;


    /**
     * Crear un reproductor de audio sobre la librería MediaPlayer
     */
    public AudioPlayer() {
        this(false);
    }

    /**
     * Crear un reproductor de audio sobre la librería MediaPlayer
     * @param loop si se debe repetir en bucle
     */
    public AudioPlayer(boolean loop) {
        looping = loop;
        AudioPlayer self = this;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(player -> self.onPrepared(player));
        mediaPlayer.setOnErrorListener((player, error1, error2) -> self.onError(player, error1, error2));
        listeners = new ArrayList<>();
    }

    /**
     * Lanzar la reproducción (play) o detener la misma (pause)
     */
    private void togglePlayback() {
        checkNotReleased(mediaPlayer);
        try {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                new ProgressTask(this, pendingPosition).execute();
                for (PlaybackListener listener : listeners) listener.onPlay();
            } else {
                mediaPlayer.pause();
                for (PlaybackListener listener : listeners) listener.onPause();
            }
        } catch (Exception e) {
            Logger.instance.debugError(audioPlayerLogTag, e);
        }
    }

    /**
     * Reproducir un sample del sistema
     * @param context el contexto necesario para la reproducción del sonido
     * @param soundResourceId el ID del sonido a reproducir
     */
    public static void playSound(Context context, int soundResourceId) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, soundResourceId);
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
    }


    /**
     * Interface que define los métodos de eventos de reproducción; un listener implementa solo los
     * que usa.
     */
    public interface PlaybackListener {

        default void onError() {}

        default void onStop() {}

        default void onPrepared() {}

        default void onPlay() {}

        default void onPause() {}

        default void onProgress(int milliseconds) {}

        default void onReset() {}
    }


    private boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        for (PlaybackListener listener : listeners) listener.onError();
        return true;
    }

    private void onPrepared(MediaPlayer mp) {
        prepared = true;
        for (PlaybackListener listener : listeners) listener.onPrepared();
        if (playPending) togglePlayback();
    }

    public void addListener(PlaybackListener listener) {
        listeners.add(listener);
    }

    public int getCurrentPosition() {
        if (mediaPlayer == null) return 0;
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            Logger.instance.debugError(audioPlayerLogTag, e);
            return 0;
        }
    }

    public int getDuration() {
        if (mediaPlayer == null) return 0;
        try {
            return mediaPlayer.getDuration();
        } catch (Exception e) {
            Logger.instance.debugError(audioPlayerLogTag, e);
            return 0;
        }
    }

    public void seekTo(int millis) {
        checkNotReleased(mediaPlayer);
        try {
            mediaPlayer.seekTo(millis);
        } catch (Exception e) {
            Logger.instance.debugError(audioPlayerLogTag, e);
        }
    }

    public boolean isReleased() {
        try {
            checkNotReleased(mediaPlayer);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer == null) return false;
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception e) {
            Logger.instance.debugError(audioPlayerLogTag, e);
            return false;
        }
    }

    public void clearPendingPosition() {
        setPendingPosition(-1);
    }

    public void setPendingPosition(int milliseconds) {
        checkNotReleased(mediaPlayer);
        pendingPosition = milliseconds;
        playPending = !playPending;
        if (prepared) togglePlayback();
    }

    public void release() {
        if (mediaPlayer != null) {
            listeners.clear();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void load(Context context, Uri uri) {
        checkNotReleased(mediaPlayer);

        try {
            prepared = false;
            stop();
            for (PlaybackListener listener : listeners) listener.onReset();
            mediaPlayer.reset();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setAudioAttributes(audioAttributesBuilder.build());
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setLooping(looping);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            Logger.instance.errorThrowable(audioPlayerLogTag, e);
        }
    }

    public void setVolume(float left, float right) {
        checkNotReleased(mediaPlayer);
        mediaPlayer.setVolume(left, right);
    }

    public void stop() {
        checkNotReleased(mediaPlayer);
        try {
            playPending = false;
            mediaPlayer.stop();
            for (PlaybackListener listener : listeners) listener.onStop();
            if (prepared) mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.instance.debugError(audioPlayerLogTag, e);
        }
    }

    /**
     * Asegurarse de que el reproductor de audio no está liberado
     * @param player el gestor de reproducción a comprobar
     * @throws IllegalStateException si el player ya se ha liberado
     */
    private static void checkNotReleased(MediaPlayer player) {
        if (player == null) throw new IllegalStateException("Este reproductor ya se ha liberado");
    }


    private static class ProgressTask extends AsyncTask<Void, Integer, Boolean> {

        private int limitMillis;
        private AudioPlayer player;

        private ProgressTask(AudioPlayer player, int limitSeconds) {
            this.player = player;
            limitMillis = limitSeconds * 1000;
        }

        /**
         * Devuelve true si la reproducción ha superado el límite de tiempo
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            long millis = 0;
            boolean playing = true;
            while (player.isPlaying() && playing) {
                publishProgress(player.getCurrentPosition());
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                millis += 50;
                playing = (limitMillis <= 0 || millis <= limitMillis);
            }
            return !playing;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int milliseconds = (values.length > 0 ? values[0] : 0);
            for (PlaybackListener listener : player.listeners) listener.onProgress(milliseconds);
        }

        @Override
        protected void onPostExecute(Boolean completed) {
            if (completed != null && completed) player.stop();
        }

    }

}
