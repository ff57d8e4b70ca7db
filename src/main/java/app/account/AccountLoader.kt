/*
 * Task batch that queues three steps in a fixed order when its tasks are loaded. The subscription
 * loader and the upload-status process are each wrapped in a TaskRunner, and a plain task then
 * tags analytics with the uid given to the constructor.
 */
package app.account

import android.content.Context
import app.data.loader.TaskRunner
import app.process.chain.Process
import app.profile.UploadStatusTask
import app.tasks.Task
import app.tasks.TaskBatch
import com.google.firebase.analytics.FirebaseAnalytics

abstract class AccountLoader(private val appContext: Context, private val uid: String) : TaskBatch() {

    private fun addDataSource(source: Process<*>) {
        addTask(TaskRunner(source))
    }

    override fun loadTasks() {
        addDataSource(UserDataLoader.loadSubscription(appContext))
        addDataSource(UploadStatusTask(appContext))
        addTask(AnalyticsUserSetter(appContext, uid))
    }

    private class AnalyticsUserSetter(
        private val context: Context,
        private val userId: String
    ) : Task {

        /**
         * Sets the analytics user id and then signals completion at once, without waiting on
         * anything.
         */
        override fun run(onCompleteListener: () -> Unit) {
            FirebaseAnalytics.getInstance(context).setUserId(userId)
            onCompleteListener.invoke()
        }
    }
}
