package app.ui.controller

/**
 * Controller base
 */
abstract class BaseController<T : ControllerHost> : Controller<T> {

    /**
     * Activity adjunto; null before attach and after detach, so callers must check it.
     */
    protected var activity: T? = null
        private set

    override fun attach(activity: T) {
        this.activity = activity
    }

    override fun detach() {
        this.activity = null
    }

    /**
     * The attached host seen as the controller's view.
     */
    protected fun getView(): T? = activity

    open fun attachView(view: T) = attach(view)

    /**
     * The host is going away: the controller lets it go.
     */
    open fun onDestroy() = detach()
}
