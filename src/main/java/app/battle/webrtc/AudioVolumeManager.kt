/*
 * Owns the device audio for a call. On creation it saves the current audio mode and speakerphone
 * state, switches to communication mode and registers an observer on the system settings. release
 * undoes all three once. The volume getters and setters wrap AudioManager for the music and
 * voice-call streams, and the observer pushes both current volumes to the single listener.
 */
package app.battle.webrtc

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings

/**
 * Audio of a battle's call: puts the device in call mode while it lives, reads and sets the beat
 * (music) and call volumes, and reports volume changes made elsewhere (hardware keys).
 */
class AudioVolumeManager private constructor(context: Context, option: AudioOption) {

    /**
     * TRUE: the call plays on the loudspeaker.
     */
    enum class AudioOption { TRUE }

    private val contentResolver = context.contentResolver
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * These are read before the init block changes them, because Kotlin runs property initializers
     * and init blocks in declaration order. release needs the values from before the change.
     */
    private val savedMode = audioManager.mode
    private val savedSpeakerphone = audioManager.isSpeakerphoneOn
    private var listener: ((Int, Int) -> Unit)? = null
    private var released = false

    // Volumes are kept in the system settings, so a change there is a volume change.
    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        // Any change under Settings.System, not only a volume, triggers a report. The main-looper
        // Handler makes the listener run on the main thread.
        override fun onChange(selfChange: Boolean) {
            listener?.invoke(getMusicVolume(), getCallVolume())
        }
    }

    init {
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = option == AudioOption.TRUE
        // true also watches descendant uris, so changes to individual settings entries reach the
        // observer.
        contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, observer)
    }

    companion object {
        /**
         * The application context is used, so the manager holds no activity.
         */
        fun create(context: Context, option: AudioOption): AudioVolumeManager =
            AudioVolumeManager(context.applicationContext, option)
    }

    /**
     * The listener gets the music volume and the call volume after each change.
     */
    fun setOnChangeListener(listener: (Int, Int) -> Unit) {
        this.listener = listener
    }

    fun getMaxMusicVolume(): Int = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    fun getMusicVolume(): Int = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

    /**
     * Flags 0 means no system volume panel and no sound. The volume is expected between 0 and
     * getMaxMusicVolume().
     */
    fun setMusicVolume(volume: Int) = audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)

    fun getMaxCallVolume(): Int = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)

    fun getCallVolume(): Int = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)

    fun setCallVolume(volume: Int) = audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0)

    /**
     * Gives the audio mode and loudspeaker back as they were; later calls do nothing.
     */
    fun release() {
        if (released) return
        released = true
        // The listener is cleared first, so a callback still queued on the main thread finds no
        // listener and reports nothing.
        listener = null
        contentResolver.unregisterContentObserver(observer)
        audioManager.mode = savedMode
        audioManager.isSpeakerphoneOn = savedSpeakerphone
    }
}
