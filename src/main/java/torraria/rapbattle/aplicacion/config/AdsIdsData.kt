/*
 * Holds thirteen ad unit ids as strings, each named by screen and ending in its ad format: six
 * Intersticial, two Nativo, three Banner and two Video.
 */
package torraria.rapbattle.aplicacion.config

import java.io.Serializable

/**
 * Every field has a default, so AdsIdsData() with no arguments gives the full set, copy(...) can
 * change single ids, and Serializable lets the whole set be written as one object.
 */
data class AdsIdsData(
    val cronoIntersticial: String = "<AD_UNIT_ID_CRONO_INTERSTICIAL>",
    val resetCronoIntersticial: String = "<AD_UNIT_ID_RESET_CRONO_INTERSTICIAL>",
    val listaExploraMasIntersticial: String = "<AD_UNIT_ID_LISTA_EXPLORA_MAS_INTERSTICIAL>",
    val listaPublicacionesIntersticial: String = "<AD_UNIT_ID_LISTA_PUBLICACIONES_INTERSTICIAL>",
    val listaInstrumentalesIntersticial: String = "<AD_UNIT_ID_LISTA_INSTRUMENTALES_INTERSTICIAL>",
    val finBatallaOnlineIntersticial: String ="<AD_UNIT_ID_FIN_BATALLA_ONLINE_INTERSTICIAL>",

    val listaExploraMasNativo: String = "<AD_UNIT_ID_LISTA_EXPLORA_MAS_NATIVO>",
    val listaPublicacionesNativo: String = "<AD_UNIT_ID_LISTA_PUBLICACIONES_NATIVO>",

    val exploraMasBanner: String = "<AD_UNIT_ID_EXPLORA_MAS_BANNER>",
    val usuariosOnlineBanner: String = "<AD_UNIT_ID_USUARIOS_ONLINE_BANNER>",
    val baseAppBanner: String = "<AD_UNIT_ID_BASE_APP_BANNER>",

    val descargarBasesVideo: String = "<AD_UNIT_ID_DESCARGAR_BASES_VIDEO>",
    val modoPremiumVideo: String = "<AD_UNIT_ID_MODO_PREMIUM_VIDEO>"
):Serializable
