@file:JvmName("SettingsKt")

package app.settings

import android.content.Context
import app.config.Language

/**
 * Builds a new SettingsPrefs per call; the stored code, or the Spanish default, is mapped through
 * Language.fromCode.
 */
fun getLanguage(context: Context): Language {
    val settingsPrefs = SettingsPrefs(context)
    val codigoIdioma = settingsPrefs.idioma
    val language = Language.fromCode(codigoIdioma)
    return language
}

/**
 * Each of these reads the preference fresh on every access.
 */
val Context.isAlarmIssued
    get() = SettingsPrefs(this).isAlarmIssued

val Context.isKeepMusicOnTimerEnds
    get() = SettingsPrefs(this).isKeepMusicOnTimerEnds

val Context.isScreenOffAllowed
    get() = SettingsPrefs(this).isScreenOffAllowed

val Context.isCronActive
    get() = SettingsPrefs(this).isCronActive
