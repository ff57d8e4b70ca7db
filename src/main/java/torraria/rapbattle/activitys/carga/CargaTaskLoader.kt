package torraria.rapbattle.activitys.carga

import android.content.Context
import app.account.AccountReloadTask
import app.account.UserDataLoadTask
import app.ads.AdInitTask
import app.billing.BillingController
import app.billing.offers.OfertasLoader
import app.cache.CacheCleanupTask
import app.data.loader.TaskRunner
import app.featured.FeaturedTask
import app.featured.SessionCheckTask
import app.instrumental.sync.BasesPrefetchTask
import app.logging.Logger
import app.process.chain.Process
import app.profile.UploadStatusTask
import app.ranking.sync.RankingSyncTask
import app.remoteconfig.RemoteConfigLoader
import app.storage2.BeatboxFixTask
import app.tasks.ParallelTasks
import app.tasks.SequentialTasks
import app.tasks.Task
import app.tasks.TaskBatch
import torraria.rapbattle.firebase.fcm.TopicSubscriptionTask

internal abstract class CargaTaskLoader(private val context: Context) : TaskBatch() {
    /**
     * Crea un grupo para inicialización que no requiere que se ejecute secuencialmente
     *
     * @param processes Procesos a incluir en el grupo
     * @return Tarea compuesta que engloba todos los procesos en paralelo
     */
    private fun createTaskGroup(vararg processes: Process<*>): ParallelTasks {
        val tasks = processes
            .map { TaskRunner(it) }
            .toTypedArray<Task>()


        return ParallelTasks(*tasks)
    }

    /**
     * Añade un proceso como tarea
     *
     * @param process Proceso a incluir en la tarea
     */
    private fun addTask(process: Process<*>) {
        val taskRunner = TaskRunner(process)
        addTask(taskRunner)
    }

    /**
     * Crea un grupo de tareas que se ejecutan secuencialmente
     *
     * @param processes Procesos a incluir en el grupo
     */
    private fun addTaskGroup(vararg processes: Process<*>) {
        val tasks = processes
            // Convertir cada proceso a tarea
            .map { TaskRunner(it) }
            // Convertir la lista al array para crear una tarea compuesta secuencial
            .toTypedArray<Task>()

        val taskRunner = SequentialTasks(*tasks)
        addTask(taskRunner)
    }

    override fun loadTasks() {
        Logger.instance.traceMessage("CargaAPP", "Load tareas carga")

        // Crear tarea con retraso
        addTask(DelayTask())
        addTaskGroup(
            BasesPrefetchTask(context),
            BeatboxFixTask(),
        )

        val adsInit: Task = AdInitTask(context)

        val loadBillingOffers: Task = OfertasLoader()
        val initBilling: Task = BillingController()
        // Define un grupo para que se ejecuten estas acciones seguidas
        val billingGroup = SequentialTasks(loadBillingOffers, initBilling)
        val remoteConfig: Task = RemoteConfigLoader(context)
        // Remote config loads first; ads and billing then start in parallel, and offers load
        // before billing starts.
        addTask(
            SequentialTasks(
                remoteConfig, ParallelTasks(
                    adsInit, billingGroup
                )
            )
        )

        val userData: Process<*> = UserDataLoadTask(context)
        val uploadStatus: Process<*> = UploadStatusTask(context)
        val initUserDataTasks = createTaskGroup(userData, uploadStatus)
        // The account is reloaded before user data and upload status load in parallel.
        val loginLoad = SequentialTasks(
            TaskRunner(AccountReloadTask(context)), initUserDataTasks
        )
        addTask(loginLoad)

        addTask(TopicSubscriptionTask(context))

        addTask(FeaturedTask(context))
        addTask(SessionCheckTask(context))
        addTask(RankingSyncTask(context))

        // Cache cleanup is queued last.
        addTask(CacheCleanupTask(context))
    }
}
