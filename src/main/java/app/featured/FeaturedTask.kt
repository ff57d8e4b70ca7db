/*
 * Process that fetches the first 20 featured publications in the language read from settings, then
 * succeeds with null or fails with the fetch error; the fetched list itself is not passed on.
 */
package app.featured

import android.content.Context
import app.process.chain.BaseProcess
import app.profile.FeedRegistry
import app.profile.RankingTab
import app.publications.feed.model.Publication
import app.settings.getLanguage
import com.google.android.gms.tasks.Task

class FeaturedTask(private val context: Context) : BaseProcess<Void?>() {

    override fun doProcess() {
        val idioma = getLanguage(context)
        val pager: Task<List<Publication>> = FeedRegistry.getInstance()
            .getPager(RankingTab.DESTACADOS)
            .fetchFirst(idioma, 20)

        pager.addOnSuccessListener { _ ->
            onResult(null)
        }
        .addOnFailureListener { e1 ->
            onError(e1)
        }
    }

    private fun onResult(v: Void?) {
        succeed(v)
    }

    private fun onError(e1: Throwable) {
        fail(e1)
    }
}
