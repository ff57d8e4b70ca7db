/*
 * Holds a user's standing in one league, keeping position -1 and a null league when no ranked
 * entry is given.
 */
package app.league

import app.ranking.dto.RankedEntry

class LeagueUser(
    val userId: String,
    entry: RankedEntry?
) {

    var position: Int = -1
        private set

    var league: ProfileItem? = null
        private set

    init {
        if (entry != null) {
            position = entry.posicion
            val userCaLiga = entry.fStrUsuarioLiga
            league = ProfileItem(userCaLiga)
        }
    }
}
