/*
 * Chain step that yields the shared beat list. Offline it succeeds with whatever
 * InstrumentalManager already holds, which may be an empty array. Online it calls
 * fetchBases(false), which only goes to the server while that list is empty.
 */
package app.instrumental.sync

import android.content.Context
import app.android.util.AndroidUtils
import app.beat.Beat
import app.process.chain.BaseProcess

/**
 * Fetches the server's beat list into memory when online and not fetched yet.
 */
class BasesPrefetchTask(private val context: Context) : BaseProcess<Array<Beat>>() {

    override fun doProcess() {
        val manager = InstrumentalManager.getInstance()
        if (!AndroidUtils.isNetworkConnected(context)) {
            succeed(manager.cachedBases)
            return
        }
        manager.fetchBases(false)
            .addSuccessListener { succeed(it) }
            .addErrorListener { fail(it) }
            .start()
    }
}
