package app.media.codec

import org.webrtc.MediaConstraints

/**
 * Generic key-value constraint.
 *
 * @param <T> The value type that is used in the implementations.
 */
interface KeyValueConstraint<T> {
    /**
     * The unique [String] name for this constraint.
     */
    fun getConstraintString(): String

    /**
     * Builds a [MediaConstraints.KeyValuePair] from this, with this constraint's key and the value of `value.toString()`.
     *
     * @param value The value to use in the [MediaConstraints.KeyValuePair].
     * @return The [MediaConstraints.KeyValuePair] with the key as this constraint [MediaConstraints.KeyValuePair.key]
     * and the [T] argument as the [MediaConstraints.KeyValuePair.value]
     */
    fun toKeyValuePair(value: T): MediaConstraints.KeyValuePair {
        // T is unbounded, so a null value becomes the string "null". The key is re-read from
        // getConstraintString() on every call.
        return MediaConstraints.KeyValuePair(getConstraintString(), value.toString())
    }
}
