/*
 * Chains PublicationsByRandomQuery calls recursively, collecting every result in one list that the
 * last step maps to feed publications. The first query runs on the side chosen by shuffle. Only a
 * query on the upper side can be followed by one on the lower side, and that one starts with no
 * cursor. The page keeps the seed, the side of the last query and its last id for the next page.
 */
package app.feed.tasks

import app.config.Language
import app.posts.PublicationsByRandomQuery
import app.process.chain.BaseProcess
import app.publications.feed.model.PostPage
import app.publications.feed.model.PostPageImpl
import app.publications.feed.model.Publication

/**
 * One page of the voting queue: posts at or above the random seed first, then those below it,
 * leaving out the posts the user already voted. A limit of -1 takes every post left.
 */
class ShuffledPostsFetcher(
    private val language: Language,
    private val uid: String,
    private val seed: Int,
    private val shuffle: Boolean,
    private val cursor: String?,
    private val minPost: Int
) : BaseProcess<PostPage>() {

    override fun doProcess() {
        fetch(shuffle, cursor, minPost, ArrayList())
    }

    private fun fetch(greater: Boolean, startAfterId: String?, limit: Int, found: MutableList<app.publications.model.Publication>) {
        PublicationsByRandomQuery(language, seed, greater, startAfterId, limit).fetchPublications()
            .addOnSuccessListener { result ->
                found.addAll(result)
                val lastId = result.lastOrNull()?.id ?: startAfterId
                // Example: a limit of 10 with 6 found above the seed leaves 4 for the query below;
                // a negative limit stays -1, so it never reaches 0.
                val remaining = if (limit < 0) -1 else limit - result.size
                if (greater && remaining != 0) {
                    // The posts above the seed are used up: go on below it
                    fetch(false, null, remaining, found)
                } else {
                    // Voted posts are dropped after the count, so a page can hold fewer than
                    // minPost posts.
                    val posts = found.map { Publication(it) }.filter { !it.hasVoted(uid) }.toTypedArray()
                    succeed(PostPageImpl(posts, seed, greater, lastId))
                }
            }
            .addOnFailureListener { fail(it) }
    }
}
