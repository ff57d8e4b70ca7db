/*
 * Records microphone audio to a time-stamped file and, when recording stops, builds and starts a
 * save task from the game settings given to the constructor. startRecording first stops any active
 * recording. It then names the file from the optional mode and the current time, and sets up a
 * MediaRecorder writing AAC audio in an MPEG-4 container. The recorder and outputFileName fields
 * are the shared state: a non-null recorder is what isRecording reports, and both fields are
 * cleared after a stop or a failed start. stopRecording stops the recorder, starts the save
 * process with its listeners, and releases the recorder even if stop throws.
 */
package app.audio.recorder

import android.content.Context
import android.media.MediaRecorder
import app.account.AccountSession
import app.analytics.AnalyticsTracker
import app.android.util.AndroidUtils
import app.game.config.GameConfig.GameConfigBuilder
import app.game.mode.BattleRank
import app.game.mode.GameMode
import app.game.mode.TimerDuration
import app.logging.Logger
import app.process.chain.ErrorListener
import app.process.chain.Process
import app.process.chain.SuccessListener
import app.storage2.StorageManager
import app.tasks2.TaskFactory
import app.files.FileUtils
import app.util.date.DateFormatStyle
import app.util.date.DateTime
import com.torraria.rapbattle.R
import com.renletra.android.framework.core.errores.ErrorGeneral
import java.io.IOException

/**
 * Logica de grabacion de audio
 */
class AudioRecorder(private val context: Context, private val mode: GameMode?, private val userInfo: BattleRank?, private val recordingSource: TimerDuration?) {

    /**
     * Grabador nativo
     */
    private var recorder: MediaRecorder? = null

    /**
     * Nombre del archivo de salida
     */
    private var outputFileName: String? = null

    /**
     * Guarda la grabacion
     */
    private fun saveRecording(fileName: String?) : Process<Void?> {
        val titulo = FileUtils.toTitle(fileName)
        val configBuilder = GameConfigBuilder()
        configBuilder.setAuthor(fileName)
        configBuilder.setMode(mode)
        configBuilder.setLevel(userInfo)
        configBuilder.setTimeLimit(recordingSource)
        configBuilder.setTitle(titulo)

        // Adaptar autor
        val usuario = AccountSession.current
        // The subtitle is the current account's galloName when someone is signed in, otherwise a
        // localized fallback text.
        if (usuario != null) {
            configBuilder.setSubtitle(usuario.galloName)
        } else {
            val txtDesconocido = AndroidUtils.getString2(context, R.string.txtDesconocido)
            configBuilder.setSubtitle(txtDesconocido)
        }
        // The process is returned without being started, so the caller can attach listeners before
        // calling start.
        val process = TaskFactory.createFromRequest(configBuilder.build())
        return process
    }

    /**
     * Para la grabacion
     */
    fun stopRecording() {
        if (isRecording) {
            try {
                // The isRecording check guarantees recorder is non-null here; if stop throws, the
                // save task is never started, but the finally block still releases the recorder.
                recorder!!.stop()
                // Empezamos la tarea de guardado
                saveRecording(outputFileName)
                        .addSuccessListener(object : SuccessListener<Void?> {
                            override fun onSuccess(t: Void?) {
                                AnalyticsTracker.getInstance().logRecording(context, false)
                            }
                        })
                        .addErrorListener(ErrorLogger)
                        .addErrorListener(object : ErrorListener {
                            // On failure, ErrorLogger records the throwable and a generic error
                            // toast is shown to the user.
                            override fun onError(t: Throwable?) {
                                AndroidUtils.showResourceToastDefault(context, R.string.err_general)
                            }
                        })
                        .start()
            } finally {
                // Clearing both fields makes isRecording false again, and the next start gets a
                // fresh file name.
                recorder?.release()
                recorder = null
                outputFileName = null
            }
        }
    }

    /**
     * Empieza la grabacion
     */
    fun startRecording() {
        // Starting while already recording first stops and saves the current take, so the old
        // recorder is never left unreleased.
        if (isRecording) {
            stopRecording()
        }

        try {
            // Generamos el nombre de grabacion
            val dirGrabaciones = StorageManager.getInstance().recordingsDirectory
                    ?: throw ErrorGeneral("No se puede acceder al directorio de grabaciones")
            var filename = ""
            if (mode != null) {
                val nombreModo = AndroidUtils.getString2(context, mode.idNombre)
                filename += "${nombreModo}_"
            }
            // With a mode, the name is its localized name, an underscore and the formatted time
            // plus ".mp3"; without a mode, only the time part and the extension.
            filename += "${DateTime.current().formatWith(DateFormatStyle.FECHA_HORA_FICHERO)}.mp3"
            outputFileName = filename

            // Creamos el grabador en nuestra carpeta
            val outputFile = dirGrabaciones.getFile(filename)
            // Grabamos
            val recorder = MediaRecorder()
            // The field is assigned before prepare and start so that both catch blocks can release
            // a recorder that failed during setup.
            this.recorder = recorder
            with(recorder) {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                // The bit rate is 128000 bits per second and the sampling rate is 44100 Hz.
                setAudioEncodingBitRate(128000)
                setAudioSamplingRate(44100)
                setOutputFile(outputFile.path)
                prepare()
                start()
            }
        } catch (e: IOException) {
            // Limpiamos
            recorder?.release()
            // IOException is wrapped here; runtime exceptions from prepare() or start() get the
            // same cleanup below and are rethrown.
            recorder = null
            outputFileName = null
            throw ErrorGeneral(e)
        } catch (e: RuntimeException) {
            // Limpiamos
            recorder?.release()
            recorder = null
            outputFileName = null
            throw e
        }
    }

    /**
     * Indica si se esta grabando
     */
    val isRecording: Boolean
        get() = recorder != null

    companion object {
        /**
         * TAG de esta clase
         */
        private val TAG = AudioRecorder::class.java.simpleName

        /**
         * Registra el error
         */
        private val ErrorLogger: ErrorListener = object : ErrorListener {
            // A single listener shared by all instances, logging under the class's simple name as
            // tag.
            override fun onError(t: Throwable) {
                Logger.getInstance().errorException(TAG, t)
            }
        }
    }
}
