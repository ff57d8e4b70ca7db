/*
 * Hands out the application context, read from the application on each access.
 */
package torraria.rapbattle.aplicacion

import android.content.Context

class ContextProvider(private val application: RoostfyApplication) {

    val context: Context
        get() = application.appContext
}
