/*
 * Gathers the league data sources behind one singleton: a user's league stats and the league list
 * for a language come back as Play services Tasks, while a user's standing and a league's
 * standings come back as Process objects that callers give listeners and then start, as League
 * does.
 */
package app.api

import app.config.Language
import app.league.League
import app.league.LeagueStats
import app.league.LeagueUser
import app.league.ProfileItem
import app.liga.ranking.LigaListRepository
import app.liga.ranking.PostLoader
import app.liga.ranking.ProfilesLoader
import app.liga.ranking.UserRankingRepository
import app.process.chain.Process
import com.google.android.gms.tasks.Task

object LeagueRepository {

    /**
     * Exposes the object itself as a static field for Java callers.
     */
    @JvmField
    val instance: LeagueRepository = this

    fun fetchLeagueStats(uid: String, idioma: Language): Task<LeagueStats> {
        return UserRankingRepository
            .getUserRanking(uid, idioma)
    }

    fun fetchLeagues(idioma: Language): Task<Array<League>> {
        return LigaListRepository
            .getLigasIdioma(idioma)
    }

    fun fetchUserStanding(leagueId: String?, uid: String): Process<LeagueUser> {
        return PostLoader(leagueId, uid)
    }

    fun fetchStandings(idLiga: String, limit: Int): Process<Array<ProfileItem>> {
        return ProfilesLoader(idLiga, limit)
    }
}
