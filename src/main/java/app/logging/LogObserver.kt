package app.logging

/**
 * Interfaz que debe ser implementada por cualquier clase que quiera escuchar las trazas de log
 */
interface LogObserver {

    /**
     * Recibe una instancia de [LogEntry] en este método y su implementación en la clase que lo implemente
     * se encarga de devolver la traza de una manera determinada a través del objeto recibido (trazaLog). Por ejemplo:
     *
     * - [LogcatObserver] envía el log directamente al log interno del proyecto
     *
     * @param trazaLog La traza del log que se ha generado
     */
    fun onLog(trazaLog : LogEntry)
}
