package app.liga.ranking

import app.firestore.documents.IdentifiableDocument
import app.firestore.leagues.model.League as FirestoreLeague
import app.league.League
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task

/**
 * Continuación empleada para transformar el resultado de la tarea asíncrona
 * en objetos de dominio [League].
 */
object LigaListContinuation :
    SuccessContinuation<List<IdentifiableDocument<FirestoreLeague>>?, Array<League>> {

    /**
     * Stateless singleton, so one instance can be shared by every league query; null input becomes
     * an empty array.
     */
    override fun then(list: List<IdentifiableDocument<FirestoreLeague>>?): Task<Array<League>> {

        // Convierte la lista recibida en ligas mediante el repositorio.
        return LigaListRepository.buildLigaTask(list)
    }
}
