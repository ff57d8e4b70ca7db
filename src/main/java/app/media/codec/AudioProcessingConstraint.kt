/*
 * Each value maps an audio processing switch to the WebRTC constraint key that getConstraintString
 * returns, for use as a boolean constraint.
 */
package app.media.codec

/**
 * Audio source constraints that switch the audio processing steps on or off.
 */
enum class AudioProcessingConstraint(private val key: String) : BooleanConstraint {
    ECHO_CANCELLATION("googEchoCancellation"),
    AUTO_GAIN_CONTROL("googAutoGainControl"),
    HIGH_PASS_FILTER("googHighpassFilter"),
    NOISE_SUPPRESSION("googNoiseSuppression");

    override fun getConstraintString(): String = key
}
