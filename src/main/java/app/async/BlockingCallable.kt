package app.async

import java.util.concurrent.Callable

/**
 * Turns a callback API into a blocking Callable; subclasses start work in compute() and report
 * through setResult or setError.
 */
abstract class BlockingCallable<T>(private val timeout: Int = Int.MAX_VALUE) : Callable<T> {

    @Volatile
    private var error: Throwable? = null
    @Volatile
    private var result: T? = null
    /**
     * These fields are volatile, since they are written by callbacks and polled by the calling
     * thread.
     */
    @Volatile
    private var isrunning: Boolean = true

    protected fun setResult(_result: T) {
        result = _result
        isrunning = false
    }

    protected fun setError(_error: Throwable) {
        error = _error
        isrunning = false
    }

    override fun call(): T {
        // Waits until a result or an error is set, or the timeout elapses
        compute()

        val startTime = System.currentTimeMillis()
        var elapsed = 0L
        // Polls every 10 ms; on timeout the loop exits and the unset result comes back cast as T,
        // often null.
        while (isrunning && elapsed < timeout) {
            error?.let { throw it }
            elapsed = System.currentTimeMillis() - startTime
            Thread.sleep(10)
        }
        error?.let { throw it }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    abstract fun compute()
}
