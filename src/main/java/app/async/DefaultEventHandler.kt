/*
 * Default onEvent for subscribe; it ignores every event it receives.
 */
package app.async

internal object DefaultEventHandler : (AsyncEvent<*>) -> Unit {
    override fun invoke(p1: AsyncEvent<*>) {
    }
}
