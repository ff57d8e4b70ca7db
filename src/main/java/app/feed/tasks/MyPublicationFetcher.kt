/*
 * Fetches the signed-in account's latest publication and converts it into the feed's Publication
 * model. With no account, it returns an already-completed task holding null and runs no query.
 */
package app.feed.tasks

import app.account.AccountSession
import app.posts.UserLastPublicationQuery
import app.publications.feed.model.Publication
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class MyPublicationFetcher {

    fun fetchMyPublication(): Task<Publication?> {
        val account = AccountSession.current
        return if (account != null) {
            // The query's result passes through PublicationMapper only when the query succeeds.
            UserLastPublicationQuery(account.uid).fetchPublication().onSuccessTask(PublicationMapper)
        } else Tasks.forResult(null)
    }

    private object PublicationMapper : SuccessContinuation<app.publications.model.Publication?, Publication?> {
        /**
         * A null record stays null; otherwise the record is wrapped in the feed Publication.
         */
        override fun then(publication: app.publications.model.Publication?): Task<Publication?> = Tasks.forResult(if (publication != null) Publication(publication) else null)
    }
}
