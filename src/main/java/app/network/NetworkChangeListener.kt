package app.network

/**
 * Receives connectivity outcomes. onAction follows a completed network load, and onNetworkStateChanged follows
 * a disconnection.
 */
interface NetworkChangeListener {
    /**
     * Acción que se realiza cuando hay conectividad a la red.
     */
    fun onAction()

    /**
     * Acción que se realiza cuando no hay conectividad a la red.
     */
    fun onNetworkStateChanged()
}
