/*
 * Runs as one step of a process chain. It succeeds at once, with no reload, when there is no
 * session or no network; otherwise it succeeds or fails with the reload of the shared PostQueue.
 */
package app.featured

import android.content.Context
import app.account.AccountSession
import app.android.util.AndroidUtils
import app.process.chain.BaseProcess
import app.profile.PostQueue

/**
 * Fills the voting queue for the signed-in user at start, when online; without a session or a
 * connection there is nothing to load.
 */
class SessionCheckTask(private val context: Context) : BaseProcess<Void?>() {

    override fun doProcess() {
        if (AccountSession.current == null || !AndroidUtils.isNetworkConnected(context)) {
            succeed(null)
            return
        }
        PostQueue.getInstance().reload()
            .addSuccessListener { succeed(null) }
            .addErrorListener { fail(it) }
            .start()
    }
}
