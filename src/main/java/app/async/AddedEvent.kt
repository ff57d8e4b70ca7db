/*
 * Added event holding a key, typed data and a nullable previousChildName, compared by value.
 */
package app.async

data class AddedEvent<T>(
    override val key: String,
    override val data: T,
    val previousChildName: String?
) : AsyncEvent<T> {
    override fun toString(): String =
        "RTDEventAdded(key=$key, data=$data, previousChildName=$previousChildName)"
}
