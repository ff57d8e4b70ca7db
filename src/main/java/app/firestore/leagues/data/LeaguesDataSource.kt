/*
 * Queries "ligas" for the leagues of one language, sorted by start date from earliest to latest,
 * and returns them as League objects paired with their ids. Parsing is chained through
 * onSuccessTask, so it runs only after a successful read, and a failed read reaches the caller as
 * a failed Task.
 */
package app.firestore.leagues.data

import app.config.Language
import app.firestore.documents.IdentifiableDocument
import app.firestore.leagues.model.League
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot

object LeaguesDataSource {

    // Leagues for the given language, ordered by start date
    fun fetchLeagues(idioma: Language): Task<List<IdentifiableDocument<League>>> {
        // An equality filter on idioma combined with ordering on fechaInit needs a matching
        // composite index in Firestore.
        return LeaguesCollection.getCollection()
            .whereEqualTo("idioma", idioma.codigoIdioma)
            .orderBy("fechaInit", Query.Direction.ASCENDING)
            .get()
            .onSuccessTask { snapshot -> parseSnapshot(snapshot) }
    }

    // Keeps only documents that convert to a League, paired with their ids
    private fun parseSnapshot(snapshot: QuerySnapshot?): Task<List<IdentifiableDocument<League>>> {
        val identifiableDocuments = ArrayList<IdentifiableDocument<League>>()
        // A null snapshot or document list gives an empty list; documents that convert to null are
        // dropped.
        snapshot?.documents?.forEach { document ->
            document.toObject(League::class.java)?.let { data ->
                val id = document.id
                identifiableDocuments.add(IdentifiableDocument(id, data))
            }
        }
        return Tasks.forResult(identifiableDocuments)
    }
}
