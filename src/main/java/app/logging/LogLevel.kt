package app.logging

/**
 * Interfaz que solo es una abstracción para representar diferentes niveles de log
 * Cada implementación debe asociar el nivel a su valor númerico.
 */
interface LogLevel {

    /**
     * Nivel númerico asociado a cada cada logeo.
     * Si el número es más alto mayor prioridad tiene el log.
     */
    val nivelLog : Int
}
