/*
 * Log levels with a numeric nivelLog, rising from 0 for ALL to 5 for ERROR.
 */
package app.logging

/**
 * Niveles de log estándar, de menor a mayor prioridad. [ALL] deja pasar todas las trazas.
 */
enum class StandardLogLevel(override val nivelLog: Int) : LogLevel {
    ALL(0),
    TRACE(1),
    DEBUG(2),
    INFO(3),
    WARN(4),
    ERROR(5)
}
