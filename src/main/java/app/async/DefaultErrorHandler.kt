/*
 * Default onError for subscribe: any delivered error throws NotImplementedError.
 */
package app.async

internal object DefaultErrorHandler : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        throw NotImplementedError()
    }
}
