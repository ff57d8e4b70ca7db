/*
 * Maps each supported app language to its code, display name and Locale, which it exposes as a
 * LocaleProvider; fromCode turns a stored code back into a language.
 */
package app.config

import library.android.core.common.utils.locale.LocaleProvider
import java.util.Locale

enum class Language(
    val codigoIdioma: String,
    val descripcionIdioma: String,
    override val locale: Locale
) : LocaleProvider {
    ESPANOL("es", "Español", Locale("es", "ES")),
    FRANCES("fr", "Français", Locale("fr", "FR")),
    INGLES("en", "English", Locale("en", "US"));

    companion object {
        /**
         * Busca el idioma por código; si no coincide ninguno, devuelve español.
         */
        @JvmStatic
        fun fromCode(code: String?): Language {
            // The match is exact and case-sensitive, so "EN", a null code or an unknown code all
            // fall back to ESPANOL.
            for (language in values()) {
                if (language.codigoIdioma == code) return language
            }
            return ESPANOL
        }
    }
}
