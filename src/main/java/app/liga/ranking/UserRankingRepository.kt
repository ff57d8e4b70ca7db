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

    /**
     * Recupera las grabaciones y el ranking del user para un idioma específico.
     */
    fun getUserRanking(uid: String, idioma: Language): Task<LeagueStats> {

        // Ejecuta la carga en un hilo independiente.
        val task = Tasks.call(
            Executors.newSingleThreadExecutor(),
            UserRankingCallable(uid, idioma)
        )

        // Every call creates a new single-thread executor that is never shut down, so each ranking
        // request owns its thread; the task completes on that thread's result.
        return task
    }
}
