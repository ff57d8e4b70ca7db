package app.ui.controller

/**
 * Controlador de UI (logica de un grupo de vistas)
 */
interface Controller<T : ControllerHost> {

    /**
     * Adjunta el activity
     */
    fun attach(activity: T)

    /**
     * Quita el activity
     */
    fun detach()

}
