package app.audio.recorder;

/**
 * Métodos que son invocados si un reproductor de audio ha sido informado del evento correspondiente
 */
public final class PlaybackEvents {

    /**
     * Se ha producido un error en el reproductor de audio
     * @param listener el listener interesado en las notificaciones
     */
    public static void notifyError(AudioPlayer.PlaybackListener listener) {
    }

    /**
     * Se ha pulsado el botón de reproducción (play) y la reproducción acaba de iniciarse
     * @param listener el listener interesado en las notificaciones
     */
    public static void notifyPlay(AudioPlayer.PlaybackListener listener) {
    }

    /**
     * Se ha pulsado el botón de detener la reproducción (pause)
     * @param listener el listener interesado en las notificaciones
     */
    public static void notifyPause(AudioPlayer.PlaybackListener listener) {
    }

    /**
     * Ha cambiado la posición en la que se encuentra la reproducción en la pista del audio
     * @param ms posición de la reproducción
     * @param listener el listener interesado en las notificaciones
     */
    public static void notifyProgress(AudioPlayer.PlaybackListener listener, int ms) {
    }

    /**
     * Se ha cargado un nuevo audio y está preparado para ser reproducido
     * @param listener el listener interesado en las notificaciones
     */
    public static void notifyPrepared(AudioPlayer.PlaybackListener listener) {
    }

    /**
     * Se ha pulsado el botón de detener la reproducción y ésta ha sido detenida
     * @param listener el listener interesado en las notificaciones
     */
    public static void notifyStop(AudioPlayer.PlaybackListener listener) {
    }

}
