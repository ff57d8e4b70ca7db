package app.logging2

import android.content.Context
import app.account.AccountSession
import app.logging.LogEntry
import app.logging.LogObserver
import app.settings.SettingsPrefs
import app.storage2.StorageManager
import app.util.StringUtils
import app.util.date.DateFormatStyle
import app.util.date.DateTime
import java.io.FileWriter
import java.io.PrintWriter

/**
 * Registra en fichero
 */
class FileLogger(private val context: Context) : LogObserver {

    /**
     * TRUE si ya se ha intentado la inicializacion
     */
    private var initialized = false

    /**
     * TRUE si se puede loguear a fichero
     */
    private var fileLoggingEnabled = false
    /**
     * Writer para las trazas de logs
     */
    private var writer: PrintWriter? = null

    /**
     * Nombre del archivo de log
     */
    private val logFileName = DateTime.current().formatWith(DateFormatStyle.FECHA_HORA_PLANO) + ".log"

    /**
     * Abre el fichero de log
     */
    private fun openLogFile() {
        // Ver si es admin para loggear a fichero
        val usuario = AccountSession.current
        // File logging needs an admin session and the setting turned on, and it is evaluated only
        // once.
        fileLoggingEnabled = usuario != null && usuario.isAdmin() && SettingsPrefs(context).isLogsToFile
        if (fileLoggingEnabled) {
            // Obtenemos directorio de logs
            val dirLogs = StorageManager.getInstance().logDirectory
            // Generamos nuevo fichero unico
            val logFile = dirLogs?.getUniqueFile(logFileName)
            // When the directory or file is unavailable the flag stays true, but writer is null
            // and lines are dropped.
            if (logFile != null) {
                // The second PrintWriter argument turns on autoflush, so every println reaches the
                // file.
                val fileOutputStream = FileWriter(logFile)
                writer = PrintWriter(fileOutputStream, true)
            }
        }
        // This is set even when logging is disabled, so the check is never repeated for this
        // instance.
        initialized = true
    }

    override fun onLog(trazaLog: LogEntry) {
        // Inicializamos si no se ha hecho
        if (!initialized) {
            // Double-checked initialization lets concurrent first calls open the file only once.
            synchronized(this) {
                if (!initialized) {
                    openLogFile()
                }
            }
        }
        // Si el logueamos a fichero esta habilitado
        if (fileLoggingEnabled) {
            // Linea de log
            val fecha = DateTime.current().formatWith(DateFormatStyle.FECHA_HORA_PLANO)
            var mensajeEscribir = "[${trazaLog.nivel}] [$fecha] ${trazaLog.tag} - ${trazaLog.mensaje}"
            val stackTrace = trazaLog.stackTrace
            if (StringUtils.isNotBlank(stackTrace)) {
                // The stack trace goes on following lines after the message.
                mensajeEscribir += " \n $stackTrace"
            }
            writer?.println(mensajeEscribir)
        }
    }

}
