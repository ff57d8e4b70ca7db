package app.logging

import java.io.PrintWriter
import java.io.StringWriter

/**
 * Traza del log creada cada vez que se llama al método de [Logger.dispatch].
 * Cada vez que esto sucede, esta clase contiene la información necesaria para construir
 * el log y procesarlo o enviarlo como uno se indique.
 */
data class LogEntry(val nivel : LogLevel,
                    val tag: String,
                    val mensaje: String,
                    val error: Throwable?) {

    /**
     * Devuelve el stacktrace de la excepción asociada a la traza. Es básicamente toda la información técnica
     * del error que ocurrió en toda la aplicación y nos ayuda a localizar el origen y causa del error.
     */
    val stackTrace: String get() = error?.let { stackTraceToString(it) } ?: ""

    /**
     * The label says TrazaLog rather than LogEntry, so text that parses this output must match
     * that name. The stack trace is not included, only the Throwable's own toString.
     */
    override fun toString(): String {
        return "TrazaLog(nivel=$nivel, tag=$tag, mensaje=$mensaje, error=$error)"
    }

    /**
     * Objeto compañero que formatea el stacktrace
     */
    companion object {

        /**
         * Devuelve el stacktrace de la excepción como un string.
         * Este stacktrace contiene la información técnica del error ya que está generado a través de la excepción que lo causó.
         *
         * @param throwable Excepción cogida al capturar el error a debuggear
         */
        private fun stackTraceToString(throwable: Throwable) : String {
            // The trace is written into an in-memory buffer so it comes back as one string,
            // including causes, instead of going to standard error.
            val sw = StringWriter()
            throwable.printStackTrace(PrintWriter(sw))
            return sw.toString()
        }

    }
}
