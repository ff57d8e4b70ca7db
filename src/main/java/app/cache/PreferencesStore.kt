/*
 * Keeps timestamped RF_ entries in the private PreferenciasSettings file. RfWriter stores the
 * current time under a fresh random key and removes keys, while the outer class lists those keys
 * and reads their times back for expiry checks.
 */
package app.cache

import android.content.Context
import android.content.Context.MODE_PRIVATE
import app.util.date.DateTime
import app.util.date.DateValue
import app.util.RandomUtils
import java.util.Date

class PreferencesStore(contexto: Context) {
    private val preferences = contexto.getSharedPreferences("PreferenciasSettings", MODE_PRIVATE)!!


    fun readDate(key: String): DateTime {
        // A missing key yields the default date instead of failing.
        val fechaLong = preferences.getLong(key, DateValue.defaultDate().millis)!!
        val date = Date(fechaLong)
        return DateTime(date)
    }


    class RfWriter(context: Context) {
        private val editor = context.getSharedPreferences("PreferenciasSettings", MODE_PRIVATE)!!.edit()!!

        fun saveCurrentDate(): String {
            // The random suffix gives each call its own key, so entries do not overwrite one
            // another.
            val rf = "RF_" + RandomUtils.randomUuid()
            val date = DateTime.current()
            editor.putLong(rf, date.millis)
            // apply commits the write asynchronously.
            editor.apply()
            return rf
        }

        fun removeKey(key: String) {
            editor.remove(key)
            editor.apply()

        }
    }

    fun getRfKeys(): List<String> {
        // Returns a separate list of the matching key names rather than a view of the preferences
        // map.
        return ArrayList(preferences!!.all!!.keys!!.filter { it.startsWith("RF_") })
    }
}
