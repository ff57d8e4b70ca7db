/*
 * Runs VotarPublicacion with the given post id, score, type and weight as a child process. It
 * relays that process's success or failure to this process's own listeners.
 */
package app.feed.tasks

import android.content.Context
import app.api.publications.VotarPublicacion
import app.process.chain.BaseProcess
import app.process.chain.ErrorListener
import app.process.chain.SuccessListener

class PublicationVoteTask(private val context: Context, private val idPublicacion: String, private val voteScore: Int, private val voteType: Int, private val voteWeight: Int) : BaseProcess<Void?>() {

    override fun doProcess() {
        val vote: BaseProcess<Void?> = VotarPublicacion(context, idPublicacion, voteScore, voteType, voteWeight)
        // Both listeners are registered before start so the child's result reaches this process.
        vote.registerSuccess(object : SuccessListener<Void?> {
            override fun onSuccess(result: Void?) = succeed(result)
        })
        vote.registerError(object : ErrorListener {
            override fun onError(error: Throwable) = fail(error)
        })
        vote.start()
    }

}
