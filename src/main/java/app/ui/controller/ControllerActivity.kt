package app.ui.controller

import android.os.Bundle
import torraria.rapbattle.activitys.BaseAppActivity

/**
 * Activity que adjunta controllers
 */
abstract class ControllerActivity(layoutId: Int) : BaseAppActivity(layoutId) {

    /**
     * Controller adjuntos
     */
    private val controllers: ArrayList<Controller<*>>

    /**
     * Adjunta los controller
     */
    fun <T : ControllerHost> attachController(activity: T, controller: Controller<T>) {
        // Controllers are kept in the list until the activity is destroyed and are never removed
        // after detach.
        controllers.add(controller)
        controller.attach(activity)
    }

    /**
     * Quita los controller
     */
    fun detachControllers() {
        controllers.forEach {
            it.detach()
        }
    }

    /**
     * setupContent runs after super.onCreate, when the layout and base setup already exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ejecuta el setup del activity
        setupContent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching drops each controller's activity reference so nothing keeps the destroyed
        // activity alive.
        detachControllers()
    }

    /**
     * Ejecuta la inicializacion de los botones, etc.
     */
    abstract fun setupContent()

    init {
        // Lista de controller
        controllers = ArrayList()
    }
}
