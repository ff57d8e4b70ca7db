/*
 * Calls AppInitializer.initialize when the application is created, after the platform's own
 * onCreate.
 */
package app.application

import android.app.Application

open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        AppInitializer.initialize(this)
    }
}
