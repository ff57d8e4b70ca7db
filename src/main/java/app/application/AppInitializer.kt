/*
 * Runs setup once; a synchronized flag makes every later call return immediately.
 */
package app.application

import android.app.Application

object AppInitializer {

    private var initialized = false

    @Synchronized
    fun initialize(app: Application) {
        if (initialized) return
        initialized = true
    }
}
