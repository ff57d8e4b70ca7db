/*
 * Deletes stored RF_ timestamps older than the configured battle-exit expiry. The work runs on a
 * shared pool thread, and the completion listener is called on that same thread.
 */
package app.cache

import android.content.Context
import app.tasks.Task
import app.util.date.DateTime
import com.google.android.gms.tasks.Tasks
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig
import java.util.concurrent.Executors

// Calls share one cached pool, whose idle threads end.
private val executor = Executors.newCachedThreadPool()

class CacheCleanupTask(private val context: Context): Task {

    override fun run(onCompleteListener: () -> Unit) {
        //Limpiar datos caducados
        Tasks.call(executor)
        {
            val caducidad = EnvironmentConfig.generalConfig.caducidadSalidasBatallaMils
            val millis = DateTime.current().millis
            val preferences = PreferencesStore(context)!!
            val rfWriter = PreferencesStore.RfWriter(context)

            preferences.getRfKeys().forEach {
                val refTime = preferences.readDate(it)
                // For example, with an expiry of 86400000 and an entry stored 90000000 ms ago,
                // 90000000 > 86400000, so the key is removed; an entry exactly at the limit stays.
                if ((millis - refTime.millis) > caducidad)
                    rfWriter.removeKey(it)
            }

            // This line is not reached if any earlier step throws, so on failure the listener is
            // never called.
            onCompleteListener()
        }

    }
}
