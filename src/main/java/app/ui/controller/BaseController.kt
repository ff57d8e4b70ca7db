package app.ui.controller

/**
 * Controller base
 */
abstract class BaseController<T : ControllerHost> : Controller<T> {

    /**
     * Activity adjunto
     */
    private var activity: T? = null

    override fun attach(activity: T) {
        this.activity = activity
    }

    override fun detach() {
        this.activity = null
    }

    /**
     * Obtiene el activity
     */
    protected fun getActivity(): T? {
        // This returns null before attach and after detach, so callers must check it.
        return activity
    }
}
