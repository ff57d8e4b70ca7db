/*
 * Builds the batch of network loads run when connectivity returns, and subclasses supply onLoaded
 * to learn when it ends. loadTasks queues three entries with addTask: a bases prefetch, then
 * remote config followed by ads and offers, then an account reload followed by user data and
 * upload status.
 */
package app.network

import android.content.Context
import app.account.AccountReloadTask
import app.account.UserDataLoadTask
import app.ads.AdInitTask
import app.billing.BillingController
import app.billing.offers.OfertasLoader
import app.data.loader.TaskRunner
import app.instrumental.sync.BasesPrefetchTask
import app.logging.Logger
import app.process.chain.Process
import app.profile.UploadStatusTask
import app.remoteconfig.RemoteConfigLoader
import app.tasks.ParallelTasks
import app.tasks.SequentialTasks
import app.tasks.TaskBatch

abstract class NetworkLoadTask(private val context: Context) : TaskBatch() {

    /**
     * Each process is wrapped in a TaskRunner and queued as one sequential entry; with a single
     * process, as in step 0, that entry holds just that runner.
     */
    private fun addSteps(vararg barProcesses: Process<*>) {
        val processes = barProcesses.map { process ->
            TaskRunner(process)
        }.toTypedArray()
        addTask(SequentialTasks(*processes))
    }

    /**
     * This wraps processes the same way as addSteps but returns the parallel group unqueued, so it
     * can be nested inside a sequence.
     */
    private fun combineSteps(vararg barProcesses: Process<*>): ParallelTasks {
        val processes = barProcesses.map { process ->
            TaskRunner(process)
        }.toTypedArray()
        return ParallelTasks(*processes)
    }

    override fun loadTasks() {
        Logger.traceMessage(tag, "Load tareas networkConnect")

        // 0. Precarga de bases
        addSteps(BasesPrefetchTask(context))

        // 1. Config remota y después, en paralelo, anuncios y ofertas (secuencial)
        val ofertaConfigSteps = SequentialTasks(OfertasLoader(), BillingController())
        // Ad setup sits beside the offers chain, in which OfertasLoader comes before
        // BillingController.
        val ofertaConfigParallel = ParallelTasks(AdInitTask(context), ofertaConfigSteps)
        // Remote config comes first in this sequence, ahead of the ads and offers group.
        addTask(SequentialTasks(RemoteConfigLoader(context), ofertaConfigParallel))

        // 2. Recarga de cuenta y después datos usuario y upload status (paralelo)
        val combinedSteps = combineSteps(
            UserDataLoadTask(context),
            UploadStatusTask(context),
        )
        // The account reload is placed ahead of the parallel pair of user data and upload status.
        addTask(SequentialTasks(
            TaskRunner(AccountReloadTask(context)),
            combinedSteps,
        ))
    }

    companion object {
        private val tag: String = NetworkLoadTask::class.java.name
    }
}
