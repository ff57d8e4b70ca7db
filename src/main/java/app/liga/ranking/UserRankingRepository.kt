package app.liga.ranking

import app.config.Language
import app.league.LeagueStats
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Executors

/**
 * Repositorio que obtiene las grabaciones del user y su ranking.
 *
 * Permite obtener los datos combinados en una sola operación asíncrona.
 */
object UserRankingRepository {

    private val executor = Executors.newCachedThreadPool()

    /**
     * Recupera las grabaciones y el ranking del user para un idioma específico.
     */
    fun getUserRanking(uid: String, idioma: Language): Task<LeagueStats> {

        // Ejecuta la carga en un hilo independiente.
        val task = Tasks.call(
            executor,
            UserRankingCallable(uid, idioma)
        )

        // All calls share one cached thread pool whose idle threads are reclaimed, so ranking
        // requests still run in parallel; the task completes on a pool thread's result.
        return task
    }
}
