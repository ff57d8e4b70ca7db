package library.android.core.common.utils.locale

import java.util.Locale

/**
 * Esta interfaz sirve como control para el locale que se utiliza
 */
interface LocaleProvider {
    /**
     * Obtiene el locale usado
     */
    val locale: Locale
}
