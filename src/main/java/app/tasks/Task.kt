package app.tasks

/**
 * Tarea que puede ejecutarse de forma asíncrona y avisa cuando termina.
 */
interface Task {

    /**
     * Ejecuta la tarea.
     *
     * Su implementación debe llamar a la función proporcionada en los parámetros
     * cuando la tarea haya sido ejecutada.
     *
     * @param onCompleteListener función indicada como parámetro que será la notificada cuando la tarea haya sido ejecutada.
     */
    fun run(onCompleteListener: () -> Unit)

}
