/*
 * Change event holding a key, typed data and nullable previousChildName; compared by value.
 */
package app.async

data class ChangedEvent<T>(
    override val key: String,
    override val data: T,
    val previousChildName: String?
) : AsyncEvent<T> {
    override fun toString(): String =
        "RTDEventChanged(key=$key, data=$data, previousChildName=$previousChildName)"
}
