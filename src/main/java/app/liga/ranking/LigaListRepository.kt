package app.liga.ranking

import app.config.Language
import app.firestore.documents.IdentifiableDocument
import app.firestore.leagues.data.LeaguesRepository
import app.firestore.leagues.model.League as FirestoreLeague
import app.league.League
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Repositorio responsable de obtener la lista de ligas disponibles según un idioma
 * y transformarlas en objetos de dominio [League].
 */
object LigaListRepository {

    /**
     * Transforma una lista de documentos de liga en un array de objetos [League].
     */
    private fun crearTareaLigas(
        tareaDocumentos: List<IdentifiableDocument<FirestoreLeague>>?
    ): Task<Array<League>> {

        // Si la lista no es nula, procedemos a mapear cada elemento.
        return if (tareaDocumentos != null) {
            // A null document list yields an empty array instead of a failure, so callers never
            // see a null result.
            Tasks.forResult(
                tareaDocumentos.map { League(it) }.toTypedArray()
            )
        } else {
            // Si no hay datos, devolvemos un array vacío.
            Tasks.forResult(emptyArray<League>())
        }
    }

    /**
     * Función pública para iniciar la construcción de la tarea de ligas.
     */
    fun buildLigaTask(
        data: List<IdentifiableDocument<FirestoreLeague>>?
    ): Task<Array<League>> {

        // Public entry point so the shared continuation can reuse the same null-to-empty mapping.
        return crearTareaLigas(data)
    }

    /**
     * Obtiene las ligas disponibles filtradas por idioma.
     */
    fun getLigasIdioma(idioma: Language): Task<Array<League>> {
        // Consulta el repositorio de datos de ligas.
        val task = LeaguesRepository
            .fetchLeagues(idioma)
            .onSuccessTask(LigaListContinuation) // Encadena la transformación de datos a modelos de dominio.

        // The mapping runs only if fetching succeeds; a fetch failure reaches the caller
        // unchanged, with no empty-array fallback.
        return task
    }
}
