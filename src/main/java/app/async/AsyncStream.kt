/*
 * Runs source only when subscribe is called, handing it a fresh emitter; cancel reaches only the
 * latest emitter and does nothing before subscribe.
 */
package app.async

class AsyncStream<T>(
    private val source: (AsyncEmitter<T>) -> Unit
) {

    private var emitter: AsyncEmitter<T>? = null

    fun cancel() {
        emitter?.cancel()
    }

    fun subscribe(
        onError: (Throwable) -> Unit = DefaultErrorHandler,
        onEvent: (AsyncEvent<T>) -> Unit = DefaultEventHandler,
    ): AsyncStream<T> {
        emitter = AsyncEmitter(onError, onEvent)
        source(emitter!!)
        return this
    }
}
