/*
 * Caches, in a process-wide singleton, the leagues that LeagueRepository fetches for one language,
 * and serves them through Process objects. fetchAll returns the cached array when the language
 * matches; otherwise it fetches the array and stores it. getLast and findByName both go through
 * select, which starts fetchAll and applies a picker to the array. All the work sits in doProcess,
 * so it runs only when a returned process is started, as select does with fetchAll.
 */
package app.api

import app.config.Language
import app.league.League
import app.process.chain.BaseProcess
import app.process.chain.Process

/**
 * The monthly leagues of a language, oldest first, kept once fetched until the cache is cleared.
 */
object InstrumentalRepository {

    @JvmStatic
    fun getInstance(): InstrumentalRepository = this

    private var leagues: Array<League>? = null
    private var leaguesLanguage: Language? = null

    fun fetchAll(idioma: Language): Process<Array<League>> {
        return object : BaseProcess<Array<League>>() {
            override fun doProcess() {
                val cached = leagues
                // Only one language is cached: asking for another language fetches again and
                // replaces the cached array.
                if (cached != null && leaguesLanguage == idioma) {
                    succeed(cached)
                    return
                }
                LeagueRepository.fetchLeagues(idioma)
                    .addOnSuccessListener { result ->
                        leagues = result
                        leaguesLanguage = idioma
                        succeed(result)
                    }
                    .addOnFailureListener { fail(it) }
            }
        }
    }

    /**
     * The current (latest) league, or null when there is none.
     */
    fun getLast(idioma: Language): Process<League?> = select(idioma) { it.lastOrNull() }

    /**
     * Matches on leagueId. With duplicates the first in array order wins, and no match gives a
     * null result rather than a failure.
     */
    fun findByName(idioma: Language, leagueId: String): Process<League?> = select(idioma) { all -> all.firstOrNull { it.leagueId == leagueId } }

    fun clearCache() {
        leagues = null
        leaguesLanguage = null
    }

    private fun select(idioma: Language, pick: (Array<League>) -> League?): Process<League?> {
        return object : BaseProcess<League?>() {
            override fun doProcess() {
                fetchAll(idioma)
                    .addSuccessListener { succeed(pick(it)) }
                    .addErrorListener { fail(it) }
                    .start()
            }
        }
    }
}
