/*
 * Remembers when an interstitial was last shown and reports whether the group delay or the
 * reset-crono delay has passed since then.
 */
package app.ads

import torraria.rapbattle.aplicacion.environment.EnvironmentConfig

class AdController {

    /**
     * Starts at 0, so both checks pass on first use unless a configured delay exceeds the current
     * epoch millis.
     */
    private var lastShownTime: Long = 0

    fun canShowAgain(): Boolean {
        val adsConfig = EnvironmentConfig.adsConfig
        val currentTime = System.currentTimeMillis()
        return currentTime - lastShownTime > adsConfig.tiempoRetardoGrupo
    }

    fun canResetCrono(): Boolean {
        val adsConfig = EnvironmentConfig.adsConfig
        val currentTime = System.currentTimeMillis()
        return currentTime - lastShownTime > adsConfig.tiempoRetardoGrupoResetCrono
    }

    fun markShown() {
        lastShownTime = System.currentTimeMillis()
    }

}
