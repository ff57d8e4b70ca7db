/*
 * Loads a user's league stats synchronously. It first blocks on the user's recordings through
 * ProcessRunner.await, then on the ranking task for the given language, and combines both into
 * LeagueStats.
 */
package app.liga.ranking

import app.config.Language
import app.league.LeagueStats
import app.liga.votes.UserRecordingsLoader
import app.process.chain.ProcessRunner
import app.ranking.repository.RankingFacade
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Callable

class UserRankingCallable(
    private val uid: String,
    private val idioma: Language
) : Callable<LeagueStats> {

    /**
     * Both waits block the calling thread, so call() must run on a background thread.
     */
    override fun call(): LeagueStats {

        //Objetenemos la lista de grabaciones
        val grabaciones = ProcessRunner.await(
            UserRecordingsLoader(uid)
        )

        //Obtenemos el perfil del user
        val userProfile = Tasks.await(
            RankingFacade.getUserRanking(uid, idioma)
        )

        return LeagueStats(grabaciones, userProfile)
    }
}
