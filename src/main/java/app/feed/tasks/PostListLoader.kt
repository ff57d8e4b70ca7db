/*
 * Wraps UserPostsLoader as a chain step, turning each loaded post into a feed Publication and
 * passing the loader's error on as it is.
 */
package app.feed.tasks

import app.posts.UserPostsLoader
import app.process.chain.BaseProcess
import app.publications.feed.model.Publication

/**
 * The posts of the user with the given name (rap name or user name), for the search.
 */
class PostListLoader(private val userName: String) : BaseProcess<Array<Publication>>() {

    override fun doProcess() {
        UserPostsLoader(userName)
            .addSuccessListener { posts -> succeed(posts.map { Publication(it) }.toTypedArray()) }
            .addErrorListener { fail(it) }
            .start()
    }
}
