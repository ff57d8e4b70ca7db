/*
 * Summarizes a user's league activity: vote, post and view counts summed over the stats list, with
 * null counts taken as zero, and, from the profile's leagues, the best position and how many
 * leagues the user leads. Null inputs count as empty lists.
 */
package app.league

import app.ranking.dto.UserLeagueStats
import app.ranking.model.LeagueStats as RankingStats
import app.ranking.model.UserProfile

class LeagueStats(stats: List<UserLeagueStats>?, rankingInfo: UserProfile?) {

    var minPosition: Int
        private set
    var totalVotes: Int
        private set
    var totalPosts: Int
        private set
    private var totalViews: Int
    var leaderCount: Int
        private set

    init {
        // Stays Int.MAX_VALUE when no league has a position, so callers must read that value as
        // none.
        minPosition = Int.MAX_VALUE
        totalVotes = 0
        totalPosts = 0
        totalViews = 0
        leaderCount = 0

        for (leagueStats in stats ?: emptyList()) {
            totalVotes += leagueStats.numVotaciones ?: 0
            totalPosts += leagueStats.numPublicaciones ?: 0
            totalViews += leagueStats.numVistos ?: 0
        }
        val leagues: List<RankingStats> = rankingInfo?.ligas ?: emptyList()
        for (stats in leagues) {
            val pos: Int? = stats.posicion
            if (pos != null && pos == 1) {
                leaderCount++
            }
            // A league with a null position is skipped here, as it is in the check above.
            if (pos != null && pos < minPosition) {
                minPosition = pos.toInt()
            }
        }
    }

    fun hasLeader(): Boolean {
        return leaderCount != 0
    }
}
