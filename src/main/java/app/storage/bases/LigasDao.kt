package app.storage.bases

import app.beat.Beat
import app.firestore.beats.data.BeatsRepository
import app.firestore.beats.model.Beat as Beat_Fb
import app.firestore.documents.IdentifiableDocument
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Conexion a todas las ligas existentes.
 */
object LigasDao {

    /**
     * Obtiene la lista de ligas existentes.
     * @return [Task]<[Array]<[Beat]>>
     */
    fun getLigas(): Task<Array<Beat>> {
        // Each document is converted only after the query succeeds; a failed query fails the
        // returned Task unchanged.
        return BeatsRepository.fetchBeats()
            .onSuccessTask { list: List<IdentifiableDocument<Beat_Fb>>? -> doRespuesta(list) }
    }

    /**
     * Convierte la respuesta de [BeatsRepository] en un array de [Beat] para el resto de la aplicacion.
     */
    private fun doRespuesta(documentSnapshots: List<IdentifiableDocument<Beat_Fb>>?): Task<Array<Beat>> {

        // A null list from the Firestore query becomes an empty array, so callers never receive
        // null.
        return if (documentSnapshots != null) documentSnapshots
            .map {
                // One Beat is built per document, keeping the order of the query result.
                Beat(it)
            }
            .toTypedArray()
            .let { Tasks.forResult(it) }

        else Tasks.forResult(emptyArray())
    }
}
