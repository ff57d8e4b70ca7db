/*
 * Loads publications ordered by votes for a language, page size and optional start id. It converts
 * the query's list into an array of feed Publication objects once the query succeeds.
 */
package app.feed.tasks

import app.config.Language
import app.posts.PublicationsByVotesQuery
import app.publications.feed.model.Publication
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object PublicationListLoader {

    /**
     * The mapper is stateless, so one shared instance serves every call.
     */
    private object ListMapper : SuccessContinuation<List<app.publications.model.Publication>?, Array<Publication>> {
        override fun then(publications: List<app.publications.model.Publication>?): Task<Array<Publication>> = toPublicationArray(publications)
    }

    /**
     * A null list becomes an empty array; otherwise the array keeps the list order, so a list of
     * three records yields a three-element array.
     */
    private fun toPublicationArray(publications: List<app.publications.model.Publication>?): Task<Array<Publication>> =
            Tasks.forResult(if (publications != null) Array(publications.size, init = { Publication(publications[it]) }) else emptyArray())

    fun fetchPublicationsByVotes(idioma: Language, limit: Int, startAfterId: String?): Task<Array<Publication>> = PublicationsByVotesQuery(idioma, limit, startAfterId).fetchPublications().onSuccessTask(ListMapper)
}
