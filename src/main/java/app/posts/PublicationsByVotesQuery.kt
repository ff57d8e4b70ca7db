/*
 * Fetches a page of publications in one language ordered by vote count, highest first, optionally
 * continuing after a named publication. fetchPublications runs a blocking callable on the shared
 * pool. The callable awaits the cursor document if one is named, then awaits the query. The
 * snapshot it returns is mapped to Publication objects carrying their ids.
 */
package app.posts

import app.config.Language
import app.logging.Logger
import app.publications.model.Publication
import app.util.StringUtils
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.renletra.android.framework.core.errores.ErrorGeneral
import java.util.concurrent.Callable
import java.util.concurrent.Executors

// Calls share one cached pool, whose idle threads end.
private val executor = Executors.newCachedThreadPool()

class PublicationsByVotesQuery(private val language: Language, private val limit: Int, private val startAfterId: String?) {

    // Runs off the main thread because Tasks.await blocks; yields null when the start document is missing
    private val callable = Callable<QuerySnapshot?> {
        // The limit is applied unconditionally here, and Firestore rejects a limit that is not
        // positive.
        var query = PublicationRefs.publicationsCollection()
                .whereEqualTo("idioma", language.codigoIdioma)
                .limit(limit.toLong())
                .orderBy("numVotaciones", Query.Direction.DESCENDING)

        if (StringUtils.isNotBlank(startAfterId)) {
            val startAfterQuery = Tasks.await(PublicationRefs.publicationDocument(startAfterId).get())

            if (startAfterQuery.exists()) {
                query = query.startAfter(startAfterQuery)
            } else {
                // A named cursor that is missing is logged and gives a null snapshot, which
                // toPublications turns into an empty list, not a failed task.
                Logger.instance.errorWithThrowable("ROOSTFY_FIRESTORE", "error/firestore/startAfter/not_found", ErrorGeneral("error/firestore/startAfter/not_found"))
                return@Callable null
            }
        }

        return@Callable Tasks.await(query.get())
    }

    private fun toPublications(taskSnapshot: QuerySnapshot?): Task<List<Publication>> {
        val publications = ArrayList<Publication>()

        if (taskSnapshot != null) {
            taskSnapshot.documents.forEach {
                // Documents that cannot be mapped are dropped, so a page may hold fewer than limit
                // items.
                val publication = it.toObject(Publication::class.java)
                if (publication != null) {
                    publication.id = it.id
                    publications.add(publication)
                }
            }
        }

        return Tasks.forResult(publications)
    }

    private fun fetchSnapshot(): Task<QuerySnapshot?> {
        return Tasks.call(executor, callable)
    }

    fun fetchPublications(): Task<List<Publication>> {
        return fetchSnapshot().onSuccessTask { toPublications(it) }
    }
}
