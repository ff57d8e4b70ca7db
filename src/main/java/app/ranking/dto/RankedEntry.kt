package app.ranking.dto

import java.io.Serializable

/**
 * The position is non-null here, unlike the nullable fields of the stats it wraps.
 */
class RankedEntry(
    // Ranking position
    val posicion: Int,

    // Total league stats for the user
    @get:JvmName("getfStrUsuarioLiga")
    val fStrUsuarioLiga: UserLeagueStats
        ) : Serializable
