package app.media.codec

import org.webrtc.MediaConstraints

/**
 * Boolean specific [KeyValueConstraint].
 * Constraints specific for boolean should inherit this interface.
 */
interface BooleanConstraint : KeyValueConstraint<Boolean> {

    /**
     * Builds a [MediaConstraints.KeyValuePair] with this [BooleanConstraint] with value `false`
     */
    fun toFalse(): MediaConstraints.KeyValuePair {
        // Sent as the string "false", produced by Boolean.toString().
        return toKeyValuePair(false)
    }

    /**
     * Builds a [MediaConstraints.KeyValuePair] with this [BooleanConstraint] with value `true`
     */
    fun toTrue(): MediaConstraints.KeyValuePair {
        // Sent as the string "true", produced by Boolean.toString().
        return toKeyValuePair(true)
    }
}
