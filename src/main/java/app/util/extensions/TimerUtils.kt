package app.util.extensions

import java.util.Timer
import java.util.TimerTask

/**
 * Extensiones para el timer
 */


/**
 * Ejecuta una vez el codigo despues de una espera
 */
fun Timer.scheduleOneShot(delay: Long, task: () -> Unit) {
    schedule(object : TimerTask() {
        // The task runs on the Timer's background thread, not the main thread.
        override fun run() {
            task.invoke()
        }

    }, delay)
}
