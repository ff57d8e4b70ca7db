/*
 * Task batch whose load step queues one process, wrapped in a TaskRunner, that clears the shared
 * upload state.
 */
package app.account

import app.data.loader.TaskRunner
import app.process.chain.BaseProcess
import app.process.chain.Process
import app.profile.UploadState
import app.tasks.TaskBatch

abstract class AccountDataLoader : TaskBatch() {

    private fun addDataSource(source: Process<*>) {
        addTask(TaskRunner(source))
    }

    override fun loadTasks() {
        addDataSource(ClearSessionTask())
    }

    private class ClearSessionTask : BaseProcess<Void>() {

        override fun doProcess() {
            UploadState.getInstance().clear()
            // Success is reported only after the clear call returns, with no result value.
            succeed(null)
        }
    }
}
