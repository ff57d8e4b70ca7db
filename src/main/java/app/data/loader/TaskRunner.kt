/*
 * Adapts a Process into a Task. run adds a completion listener before starting the process, so an
 * immediate completion is not missed. It also logs the start under "CargaAPP". On completion the
 * listener logs the outcome and elapsed time, logs the error if the process failed, then calls the
 * task's callback.
 */
package app.data.loader

import app.logging.Logger
import app.process.chain.CompletionListener
import app.process.chain.Process
import app.process.chain.ProcessResult
import app.tasks.Task

open class TaskRunner(private val process: Process<*>) : Task {

    override fun run(onCompleteListener: () -> Unit) {
        val simpleName = process.javaClass.simpleName
        val startTime = System.currentTimeMillis()
        // The cast lets a listener typed for Any? attach to a Process<*>. The listener reads only
        // isSuccess and error.
        @Suppress("UNCHECKED_CAST")
        (process as Process<Any?>).addCompletionListener(TaskCompletion<Any?>(startTime, simpleName, onCompleteListener))
        Logger.instance.debug("CargaAPP", "Tarea empezada [" + simpleName + "]")
        process.start()
    }

    private class TaskCompletion<T>(
        private val startTime: Long,
        private val simpleName: String,
        private val onCompleteListener: () -> Unit
    ) : CompletionListener<Any?> {

        override fun onComplete(result: ProcessResult<Any?>) {
            // For example, a start at 1000 and completion at 1250 logs "250 ms".
            val elapsed = System.currentTimeMillis() - startTime
            val success = result.isSuccess
            Logger.instance.debug(
                "CargaAPP",
                "Tarea terminada [" + simpleName + "] (" + success + ") " + elapsed + " ms"
            )
            if (!success) {
                val error = result.error
                Logger.instance.errorWithThrowable("CargaAPP", simpleName, error)
            }
            // Called after success and failure alike, so a failed process still lets the caller
            // continue.
            onCompleteListener.invoke()
        }

    }

}
