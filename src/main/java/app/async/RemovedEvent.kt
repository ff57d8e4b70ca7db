/*
 * Removed event holding only a key and typed data, with no previousChildName.
 */
package app.async

data class RemovedEvent<T>(
    override val key: String,
    override val data: T,
) : AsyncEvent<T> {
    override fun toString(): String =
        "RTDEventRemoved(key=$key, data=$data)"
}
