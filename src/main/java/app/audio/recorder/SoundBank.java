package app.audio.recorder;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import app.lib.android.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class SoundBank {

    private static final String soundBankLogTag = "";

    /**
     * Componente encargado de la reproducción de samples
     */
    private SoundPool soundPool;

    /**
     * Sonidos cargados: el nombre del recurso vs su ID
     */
    private Map<String, Integer> sounds = new HashMap<>();


    /**
     * Crear un reproductor de sonidos con los samples dados
     * @param context necesario para cargar los samples
     * @param maxStreams número máximo de samples que se pueden reproducir de forma simultánea
     * @param sounds por cada entrada en el mapa es un nombre lógico de uso y el ID del recurso
     */
    public SoundBank(Context context, int maxStreams, Map<String, Integer> sounds) {
        soundPool = createSoundPool(maxStreams);
        for (String resourceName : sounds.keySet()) {
            Integer resourceId = sounds.get(resourceName);
            if (resourceId != null) this.sounds.put(resourceName, soundPool.load(context, resourceId, 1));
        }
    }

    /**
     * Crear el componente encargado de la reproducción de samples
     */
    private static SoundPool createSoundPool(int maxStreams) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
            return new SoundPool.Builder().setMaxStreams(maxStreams).setAudioAttributes(audioAttributes).build();
        } else {
            // Indicamos que los sonidos se van a reproducir por el flujo 'STREAM_MUSIC'
            return new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }
    }

    public void play(String sound) {
        Integer soundId = sounds.get(sound);
        if (soundId != null) {
            int streamId = soundPool.play(soundId, 1, 1, 1, 0, 1f);
            if (streamId == 0) {
                Logger.error(soundBankLogTag, "Error al reproducir el sonido: " + sound);
            }
        } else {
            Logger.error(soundBankLogTag, "La caja de ritmos no tiene el siguiente sonido cargado: " + sound);
        }
    }

}
