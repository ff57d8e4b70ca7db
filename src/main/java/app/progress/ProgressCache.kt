/*
 * Caches the general ranking in a singleton object. fetch wraps the lookup in a Process that
 * answers from memory when the cached array belongs to the requested language. Otherwise it loads
 * the ranking through RankingTasks, and on success stores both the array and its language before
 * succeeding. clear drops both, so the next fetch always reloads. The league points live in json,
 * which is set from outside and read by getValue and count.
 */
package app.progress

import app.config.Language
import app.process.chain.BaseProcess
import app.process.chain.Process
import profile.ProfileInfo
import app.ranking.tasks.RankingTasks
import com.google.android.gms.tasks.Task
import org.json.JSONObject

/**
 * The general ranking, kept once fetched for its language until cleared, and the league points
 * given to each final position (remote config PUNTOS_LIGA, e.g. {"1":100,"2":75}).
 */
object ProgressCache {

    @JvmField
    val instance: ProgressCache = this

    @JvmStatic
    fun getInstance(): ProgressCache = this

    /**
     * Null until assigned from outside; while it is null, getValue gives 0 and count gives -1.
     */
    var json: JSONObject? = null

    private var ranking: Array<ProfileInfo>? = null
    private var rankingLanguage: Language? = null

    /**
     * Voices are taken straight from the ranking for the given language.
     */
    fun loadVoices(idioma: Language): Task<Array<ProfileInfo>> {
        return RankingTasks.getRanking(idioma)
    }

    fun fetch(idioma: Language): Process<Array<ProfileInfo>> {
        return object : BaseProcess<Array<ProfileInfo>>() {
            override fun doProcess() {
                val cached = ranking
                // Both fields are written together on success, so an array cached for one language
                // is never returned for another. A request in a second language misses the cache
                // and reloads, replacing the cached entry.
                if (cached != null && rankingLanguage == idioma) {
                    succeed(cached)
                    return
                }
                loadVoices(idioma)
                    .addOnSuccessListener { result ->
                        ranking = result
                        rankingLanguage = idioma
                        succeed(result)
                    }
                    .addOnFailureListener { fail(it) }
            }
        }
    }

    fun clear() {
        ranking = null
        rankingLanguage = null
    }

    /**
     * League points for a final position (one-based); 0 when it gives none.
     */
    fun getValue(position: Int): Int = json?.optInt(position.toString(), 0) ?: 0

    /**
     * How many positions give points, or -1 when the points are not known.
     */
    fun count(): Int = json?.length() ?: -1
}
