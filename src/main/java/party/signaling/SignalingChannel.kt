/*
 * Contract for exchanging negotiation data with the remote side. Offers, answers and candidate
 * changes go out through the send and candidate methods, and incoming events reach listeners
 * registered with addListener.
 */
package party.signaling

import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

interface SignalingChannel {
    fun addListener(signalingEvents: SignalingListener)
    fun sendOffer(sdp: SessionDescription)
    fun sendAnswer(sdp: SessionDescription)
    fun removeIceCandidates(candidates: Array<IceCandidate>)
    fun addIceCandidate(candidate: IceCandidate)

    /**
     * Only onError has an empty default; the other three must be implemented.
     */
    interface SignalingListener {
        fun onError(error: Throwable) {}
        fun onSessionDescription(sdp: SessionDescription)
        fun onIceCandidate(candidate: IceCandidate)
        fun onIceCandidates(candidates: Array<IceCandidate>)
    }
}
