package app.tasks

import java.util.LinkedList

/**
 * Manejará un conjunto de tareas, encargándose de
 * ejecutar una tarea, iniciarla y cuando se termine dicha tarea, entonces
 * el orden de la cola de tareas pasará a la siguiente tarea
 * indicada en items utilizando run() hasta completar todo el juego de tareas.
 */
open class SequentialTasks (vararg itemsCarga: Task) : Task {

    /**
     * En vez de poseer un Array de tareas posee un LinkedList
     * de tareas especificadas como parámetro del constructor en array. Esto facilita el manejo de estas.
     */
    private var pending = LinkedList(itemsCarga.toMutableList())

    /**
     * En este caso, la función onCompleteListener no se llama cuando una tarea se ha ejecutado en si, sino cuando la cola
     * de tareas no contenga ninguna más en pending y se ejecute run que mira si hay otra tarea.
     */
    override fun run(onCompleteListener: () -> Unit) {

        // Get the next task. If there isn't any left, finish.
        // Obtiene la siguiente tarea. Si no queda ninguna, finaliza.
        val next = pending.poll()
        // poll removes the task, so the queue is consumed. After one full run, calling run again
        // finds it empty and completes at once. If a task calls back synchronously, the next run
        // call nests inside it, so a long list of such tasks deepens the call stack.
        if (next != null) {
            // Execute the next task and keep running.
            // Ejecuta la tarea siguiente y continúa con las restantes.
            next.run { this.run(onCompleteListener) }
        } else {
            // This is reached only when every task has called its listener. A task that never
            // calls back stops the sequence there.
            onCompleteListener()
        }
    }

}
