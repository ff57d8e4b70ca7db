package torraria.rapbattle.aplicacion.config

import java.io.Serializable

/**
 * Configuración necesaria para la liga de rapbattle
 */
data class LeagueEnvData(
    val duracionPublicaciones:Long = 90*1000,
    val publicacionesDestacadasPeticion:Int = 100,
    val publicacionesDestacadasMostrar:Int = 10,
    val publicacionesVotacionesPagina:Int = 20
):Serializable
