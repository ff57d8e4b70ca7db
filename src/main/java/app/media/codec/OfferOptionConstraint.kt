/*
 * Each value holds the offer option key that getConstraintString returns for a boolean constraint.
 */
package app.media.codec

/**
 * Offer/answer constraints that ask the remote side to send audio or video.
 */
enum class OfferOptionConstraint(private val key: String) : BooleanConstraint {
    OFFER_TO_RECEIVE_AUDIO("OfferToReceiveAudio"),
    OFFER_TO_RECEIVE_VIDEO("OfferToReceiveVideo");

    override fun getConstraintString(): String = key
}
