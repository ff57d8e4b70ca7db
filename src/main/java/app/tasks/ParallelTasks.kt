package app.tasks

/**
 * Similar a SequentialTasks, pero en este caso se lanzan todas las tareas a la vez
 * y, cuando todas han terminado, se notifica el fin de la ejecución de tareas.
 */
open class ParallelTasks (vararg itemsCarga: Task) : Task {

    /**
     * Conjunto de tareas recibidas en el constructor
     */
    private val tasks = itemsCarga

    /**
     * Contador de las tareas que todavía no han terminado.
     * Inicialmente es el número de tareas recibidas.
     */
    private var remaining = itemsCarga.size

    /**
     * Se recorre la array [tasks] y se aplica un run a cada item que se encuentre.
     * Cada vez que una tarea termina se decrementa el contador [remaining]. Cuando el valor de [remaining]
     * sea 0 se llama a la función de onCompleteListener.
     */
    override fun run(onCompleteListener: () -> Unit) {
        // All tasks are started before any completion is awaited. With no tasks there is nothing
        // to wait for, so onCompleteListener is called at once.
        if (tasks.isEmpty()) {
            onCompleteListener()
            return
        }
        for (task in tasks) {
            task.run {
                // Decrement the number of tasks remaining and notify listeners when finished.
                // Decrementa el número de tareas restantes y notifica a todos cuando han terminado.
                remaining--
                if (remaining == 0) {
                    // For example, with 3 tasks remaining goes 3→2→1→0, and only the last callback
                    // fires the listener. The counter is never reset and is not thread-safe, so
                    // callbacks arriving from several threads can race.
                    onCompleteListener()
                }
            }
        }
    }

}
