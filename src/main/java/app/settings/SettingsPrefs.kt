/*
 * Reads and writes the app's settings in one private SharedPreferences file used by both classes.
 * SettingsPrefs has read-only getters that query the stored value on every access. When a key is
 * absent they return a default: Spanish for the language, true for the cron flag and false for the
 * rest. SettingsEditor writes one key per setter and applies it straight away, so each setter is a
 * separate asynchronous save.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import app.config.Language

class SettingsPrefs(contexto: Context) {
    private val prefs: SharedPreferences = contexto.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE)
    val idioma: String? get() = prefs.getString (KEY_IDIOMA, Language.ESPANOL.codigoIdioma)
    val isAlarmIssued: Boolean get() = prefs.getBoolean(KEY_ALARM_ISSUED, false)
    val isKeepMusicOnTimerEnds: Boolean get() = prefs.getBoolean(KEY_KEEP_MUSIC_ON_TIMER_ENDS, false)

    val isLogsToFile: Boolean get() = prefs.getBoolean(KEY_LOGS_FICHERO, false)

    val isScreenOffAllowed: Boolean get() = prefs.getBoolean(KEY_SCREEN_OFF_ALLOWED, false)

    val isCronActive: Boolean get() = prefs.getBoolean(KEY_CRON_ACTIVE, true)

    /**
     * One editor is reused across setter calls, and each apply saves everything put before it.
     */
    class SettingsEditor internal constructor(context: Context) {
        private val editor: SharedPreferences.Editor = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()

        fun setAlarmIssued(alarmIssued: Boolean) {
            editor.putBoolean(KEY_ALARM_ISSUED, alarmIssued)
            editor.apply()
        }

        fun setIdioma(codigoIdioma: String) {
            editor.putString(KEY_IDIOMA, codigoIdioma)
            editor.apply()
        }

        fun setLogsToFile(logsActive: Boolean) {
            editor.putBoolean(KEY_LOGS_FICHERO, logsActive)
            editor.apply()
        }

        fun setKeepMusicOnTimerEnds(keepMusicOnTimerEnds: Boolean) {
            editor.putBoolean(KEY_KEEP_MUSIC_ON_TIMER_ENDS, keepMusicOnTimerEnds)
            editor.apply()
        }

        fun setScreenOffAllowed(offAllowed: Boolean) {
            editor.putBoolean(KEY_SCREEN_OFF_ALLOWED, offAllowed)
            editor.apply()
        }

        fun setCronActive(active: Boolean) {
            editor.putBoolean(KEY_CRON_ACTIVE, active)
            editor.apply()
        }
    }

    companion object {
        /**
         * Renaming any of these keys leaves the stored values behind, so the getters fall back to
         * their defaults.
         */
        private const val KEY_SHARED_PREFERENCES = "PreferenciasSettings"
        private const val KEY_IDIOMA = "IDIOMA"

        private const val KEY_LOGS_FICHERO = "LOGS_FICHERO"
        private const val KEY_KEEP_MUSIC_ON_TIMER_ENDS = "KEEP_MUSIC_ON_TIMER_ENDS"

        private const val KEY_SCREEN_OFF_ALLOWED = "SCREEN_OFF_ALLOWED"

        private const val KEY_ALARM_ISSUED = "ALM_ISSD"

        private const val KEY_CRON_ACTIVE = "CRONACTI"

    }

}
