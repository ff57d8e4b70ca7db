/*
 * Template for a task batch: load calls the subclass hook to collect tasks, then hands a snapshot
 * array of them to SequentialTasks, with onLoaded as the completion block.
 */
package app.tasks

/**
 * Lote de tareas: la subclase añade sus tareas en [loadTasks] con [addTask]; [load] las ejecuta
 * una tras otra, en el orden en que se añadieron, y llama a [onLoaded] cuando han terminado todas.
 */
abstract class TaskBatch {

    private val tasks = ArrayList<Task>()

    protected fun addTask(task: Task) {
        tasks.add(task)
    }

    protected abstract fun loadTasks()

    protected abstract fun onLoaded()

    fun load() {
        loadTasks()
        SequentialTasks(*tasks.toTypedArray()).run { onLoaded() }
    }
}
