/*
 * Wraps one league document with its id and fetches, through LeagueRepository, the top 20
 * standings and a given user's standing. Each fetch is handed back as a Process; running it either
 * succeeds at once from a field cached by an earlier run, or loads the data, stores it in this
 * League and passes it on. The cached user standing is reused only when its userId matches the
 * requested one.
 */
package app.league

import android.content.Context
import app.api.LeagueRepository
import app.firestore.documents.IdentifiableDocument
import app.firestore.leagues.model.League as LeagueModel
import app.process.chain.BaseProcess
import app.process.chain.ErrorListener
import app.process.chain.Process
import app.process.chain.SuccessListener
import app.util.StringUtils
import app.util.date.DateTime
import com.torraria.rapbattle.R

class League {

    val leagueId: String

    private val leagueInfo: LeagueModel
    private var matchdays: Array<ProfileItem>? = null

    private var userStanding: LeagueUser? = null

    constructor(lega: String, league: LeagueModel) {
        leagueId = lega
        leagueInfo = league
    }

    constructor(data: IdentifiableDocument<LeagueModel>)
            : this(data.id, data.data)

    /**
     * Throws if fechaInit is null, since it is forced with !!.
     */
    val date: DateTime
        get() = DateTime(leagueInfo.fechaInit!!.toDate())

    fun getName(context: Context): String? {
        val nombreAux = leagueInfo.nombreAux
        return if (StringUtils.isNotBlank(nombreAux)) {
            nombreAux
        } else {
            val date = date
            val dictionary = context.getResources().getStringArray(R.array.meses)
            dictionary[date.getMonth() - 1] + " " + date.getYear()
        }
    }

    fun fetchUserStanding(uid: String): Process<LeagueUser?> {
        return FetchUserStandingTask(uid)
    }

    fun fetchMatchdays(): Process<Array<ProfileItem>?> {
        return FetchMatchdaysTask()
    }

    private inner class FetchMatchdaysTask : BaseProcess<Array<ProfileItem>?>() {

        override fun doProcess() {
            // A null result from an earlier run is not cached, so it causes another load.
            if (matchdays != null) {
                succeed(matchdays)
                return
            }
            LeagueRepository.fetchStandings(leagueId, 20)
                .addErrorListener(object : ErrorListener {
                    override fun onError(e1: Throwable?) {
                        handleError(e1!!)
                    }
                })
                .addSuccessListener(object : SuccessListener<Array<ProfileItem>?> {
                    override fun onSuccess(items: Array<ProfileItem>?) {
                        matchdays = items
                        handleSuccess(matchdays)
                    }
                })
                .start()
        }

        private fun handleError(e1: Throwable) {
            fail(e1)
        }

        private fun handleSuccess(items: Array<ProfileItem>?) {
            succeed(items)
        }
    }

    private inner class FetchUserStandingTask(private val userId: String) : BaseProcess<LeagueUser?>() {

        override fun doProcess() {
            // A standing cached for a different user is fetched again and then overwritten, so
            // only the last requested user is kept.
            if (userStanding != null && userId == userStanding!!.userId) {
                succeed(userStanding)
                return
            }
            LeagueRepository.fetchUserStanding(this@League.leagueId, userId)
                .addSuccessListener(object : SuccessListener<LeagueUser?> {
                    override fun onSuccess(standing: LeagueUser?) {
                        userStanding = standing
                        handleSuccess(userStanding)
                    }
                })
                .addErrorListener(object : ErrorListener {
                    override fun onError(e1: Throwable?) {
                        handleError(e1!!)
                    }
                })
                .start()
        }

        private fun handleSuccess(standing: LeagueUser?) {
            succeed(standing)
        }

        private fun handleError(e1: Throwable) {
            fail(e1)
        }
    }
}
