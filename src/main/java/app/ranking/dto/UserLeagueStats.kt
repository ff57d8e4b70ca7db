package app.ranking.dto

import java.io.Serializable

/**
 * Counts are nullable, so a missing count is distinct from zero.
 */
class UserLeagueStats : Serializable {
    var usuario: UserCard? = null       // User information
    var liga: LeagueInfo? = null        // League details
    var numPublicaciones: Int? = null   // Number of publications in the league
    var numVotaciones: Int? = null      // Number of votes received
    var numVistos: Int? = null          // Number of views/watches
}
