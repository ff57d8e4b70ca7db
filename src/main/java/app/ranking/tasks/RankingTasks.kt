/*
 * Fetches the ranking for a language and gives each listed profile its one-based position. A null
 * list resolves to an already completed task holding an empty array.
 */
package app.ranking.tasks

import app.config.Language
import app.ranking.model.UserProfile
import app.ranking.repository.RankingFacade
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import profile.ProfileInfo

/**
 * Tareas asíncronas de consulta del ranking.
 */
object RankingTasks {

    /**
     * Example: a list of three profiles gives positions 1, 2 and 3. Null entries are passed to
     * ProfileInfo unchanged.
     */
    private fun doRespuesta(lista: List<UserProfile?>?): Task<Array<ProfileInfo>> {
        if (lista != null) {
            // La posición en el ranking empieza en 1
            val usuariosRanking = lista.mapIndexed { posicion, perfil -> ProfileInfo(perfil, posicion + 1) }
            val resultado = usuariosRanking.toTypedArray<ProfileInfo>()
            return Tasks.forResult(resultado)
        }

        val resultado = emptyArray<ProfileInfo>()
        return Tasks.forResult<Array<ProfileInfo>>(resultado)
    }

    fun getRanking(idioma: Language): Task<Array<ProfileInfo>> {
        return RankingFacade.getRankingList(idioma)
            .onSuccessTask { list: List<UserProfile?>? -> doRespuesta(list) }
    }
}
