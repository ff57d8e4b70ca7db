/*
 * Passes each error and event straight to the subscriber's callbacks and holds at most one cancel
 * action; cancel does nothing until setCancelable is called.
 */
package app.async

class AsyncEmitter<T>(
    private val onError: (Throwable) -> Unit,
    private val onEvent: (AsyncEvent<T>) -> Unit,
) {
    private var cancelable: (() -> Unit)? = null

    fun emitError(error: Throwable) {
        onError(error)
    }

    fun emitEvent(event: AsyncEvent<T>) {
        onEvent(event)
    }

    fun setCancelable(cancelable: () -> Unit) {
        this.cancelable = cancelable
    }

    fun cancel() {
        cancelable?.invoke()
    }
}
