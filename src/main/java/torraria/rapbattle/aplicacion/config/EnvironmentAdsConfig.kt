/*
 * Holds ad settings, each with a default: three delay percentages, two delay times, two counts for
 * the post lists, and on/off flags for banners, natives and interstitials.
 */
package torraria.rapbattle.aplicacion.config

import java.io.Serializable

/**
 * The default percentages sum to 100 (25 + 40 + 35).
 */
data class EnvironmentAdsConfig(
    val porcentajeRetardoMin: Int = 25,
    val porcentajeRetardoMed: Int = 40,
    val porcentajeRetardoMax: Int = 35,
    val tiempoRetardoGrupo: Long = 60_000L,
    val tiempoRetardoGrupoResetCrono: Long = 90_000L,

    val publicacionesDestacadasAds: Int = 6,
    val publicacionesExploraMasAds: Int = 6,
    val showBannerExploraMas: Boolean = true,
    val showNativosPublicaciones: Boolean = false,

    // Intersticiales (Toggles independientes)
    val showIntersticialDestacados: Boolean = true,
    val showIntersticialExploraMas: Boolean = true,
    val showIntersticialFinBatallaOnline: Boolean = true,

    val showBannerUsuariosOnline: Boolean = true,

    // Base de la App
    val showBannerBaseApp: Boolean = false
) : Serializable
