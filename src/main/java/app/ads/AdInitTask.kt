/*
 * Runs AdManager.init with its context, then calls the completion listener synchronously.
 */
package app.ads

import android.content.Context
import app.tasks.Task

class AdInitTask(private val context: Context) : Task {

    override fun run(onCompleteListener: () -> Unit) {
        AdManager.init(context)
        onCompleteListener.invoke()
    }

}
