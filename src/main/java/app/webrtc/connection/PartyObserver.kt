/*
 * Callbacks for a party connection's lifecycle and negotiation. Every method has an empty default
 * except onSessionDescription, which each implementer must provide.
 */
package app.webrtc.connection

import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

interface PartyObserver {

    fun onStarted() {}

    fun onStopped() {}

    fun onPaused() {}

    fun onResumed() {}

    fun onReconnecting() {}

    fun onFinished() {}

    fun onSessionDescription(sdp: SessionDescription, isOffer: Boolean)

    fun onReset() {}

    fun onError(error: Exception) {}

    fun onIceCandidate(candidate: IceCandidate) {}

    fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) {}
}
