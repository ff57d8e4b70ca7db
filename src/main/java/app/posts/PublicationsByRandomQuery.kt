/*
 * Fetches a page of publications in one language ordered by their _random field, moving up or down
 * from a given random value. fetchPublications runs a blocking callable on the shared pool. The
 * callable builds the filtered, ordered query, optionally caps it, resolves an optional cursor
 * document, then awaits the query. The resulting snapshot is then mapped to Publication objects
 * carrying their document ids.
 */
package app.posts

import app.config.Language
import app.publications.model.Publication
import app.util.StringUtils
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import java.util.concurrent.Callable
import java.util.concurrent.Executors

// Calls share one cached pool, whose idle threads end.
private val executor = Executors.newCachedThreadPool()

class PublicationsByRandomQuery(private val language: Language, private val random: Int, private val greater: Boolean, private val startAfterId: String?, private val limit: Int) {
    // Walks publications upwards or downwards from the random value; runs off the main thread because Tasks.await blocks
    private val callable = Callable<QuerySnapshot> {
        val baseQuery = PublicationRefs.publicationsCollection().whereEqualTo("idioma", language.codigoIdioma)
        // With greater true it takes _random >= random ascending, otherwise _random < random
        // descending, so with random 50 the two directions split at 50 without sharing a document.
        var query: Query = if (greater) {
            baseQuery.whereGreaterThanOrEqualTo("_random", random).orderBy("_random", Query.Direction.ASCENDING)
        } else {
            baseQuery.whereLessThan("_random", random).orderBy("_random", Query.Direction.DESCENDING)
        }
        // Any negative limit, such as -1, leaves the query uncapped.
        if (limit > -1) {
            query = query.limit(limit.toLong())
        }

        val startAfterTaskResult = resolveStartAfter()
        startAfterTaskResult?.let {
            query = query.startAfter(it)
        }

        return@Callable Tasks.await(query.get())
    }

    private fun resolveStartAfter(): DocumentSnapshot? {
        // A blank id and a cursor document that no longer exists both give null, so the page
        // starts from the first match instead of failing.
        return if (StringUtils.isBlank(startAfterId)) {
            null
        } else {
            val startAfterQuery = Tasks.await(PublicationRefs.publicationDocument(startAfterId).get())
            return if (startAfterQuery.exists()) startAfterQuery else null
        }
    }

    private fun toPublications(taskSnapshot: QuerySnapshot?): Task<List<Publication>> {
        val publications = ArrayList<Publication>()

        if (taskSnapshot != null) {
            taskSnapshot.documents.forEach {
                // Documents that toObject cannot map are skipped, and the id is copied from the
                // snapshot after mapping.
                val publication = it.toObject(Publication::class.java)
                if (publication != null) {
                    publication.id = it.id
                    publications.add(publication)
                }
            }
        }

        return Tasks.forResult(publications)
    }

    private fun fetchSnapshot(): Task<QuerySnapshot> {
        return Tasks.call(executor, callable)
    }

    fun fetchPublications(): Task<List<Publication>> {
        return fetchSnapshot().onSuccessTask { toPublications(it) }
    }
}
