package app.logging

import android.util.Log

/**
 * Observador que lanza el log creado por el [Logger] en el logcat del proyecto
 */
class LogcatObserver : LogObserver {

    /**
     * En caso de que el nivel mínimo asociado a una traza sea igual o superior al propio de
     * este LogCatObserver, se llama al método de imprimir por consola de esa versión del log.
     */
    override fun onLog(trazaLog: LogEntry) {
        // Comparison is inclusive, so an entry whose level equals minLevel is printed. With the
        // default ALL, every entry passes this check.
        if (trazaLog.nivel.nivelLog >= minLevel.nivelLog) {
            print(trazaLog)
        }
    }

    /**
     * Valor es el que define si un log es mostrado o no, y en el método onLog
     * se compara con  la traza de log que se presente
     * Por defecto se toman todos los posibles logs.
     */
    private var minLevel : LogLevel = StandardLogLevel.ALL

    /**
     * Método para imprimir por consola la traza del log con el formato apropiado
     */
    private fun print(trazaLog: LogEntry) {

        // Each branch catches every level up to its bound, so a custom LogLevel falls into the
        // first standard level at or above its number. An entry numbered above ERROR matches no
        // branch and no Log call is made.
        if (trazaLog.nivel.nivelLog <= StandardLogLevel.TRACE.nivelLog) {

            // The error is passed separately so Logcat appends its stack trace after the message.
            if (trazaLog.error != null) {
                Log.v(trazaLog.tag, trazaLog.mensaje, trazaLog.error)
            } else {
                Log.v(trazaLog.tag, trazaLog.mensaje)
            }

        } else if (trazaLog.nivel.nivelLog <= StandardLogLevel.DEBUG.nivelLog) {

            if (trazaLog.error != null) {
                Log.d(trazaLog.tag, trazaLog.mensaje, trazaLog.error)
            } else {
                Log.d(trazaLog.tag, trazaLog.mensaje)
            }
        } else if (trazaLog.nivel.nivelLog <= StandardLogLevel.INFO.nivelLog) {

            if (trazaLog.error != null) {
                Log.i(trazaLog.tag, trazaLog.mensaje, trazaLog.error)
            } else {
                Log.i(trazaLog.tag, trazaLog.mensaje)
            }
        } else if (trazaLog.nivel.nivelLog <= StandardLogLevel.WARN.nivelLog) {

            if (trazaLog.error != null) {
                Log.w(trazaLog.tag, trazaLog.mensaje, trazaLog.error)
            } else {
                Log.w(trazaLog.tag, trazaLog.mensaje)
            }
        } else if (trazaLog.nivel.nivelLog <= StandardLogLevel.ERROR.nivelLog) {

            if (trazaLog.error != null) {
                Log.e(trazaLog.tag, trazaLog.mensaje, trazaLog.error)
            } else {
                Log.e(trazaLog.tag, trazaLog.mensaje)
            }
        }
    }
}
