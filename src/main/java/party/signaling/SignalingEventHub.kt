/*
 * Base class for signaling channels that are also their own listener. When a subclass calls one of
 * the listener methods on itself, the event is relayed to every registered listener in
 * registration order. The sending methods stay abstract for subclasses.
 */
package party.signaling

import party.signaling.SignalingChannel.SignalingListener
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

abstract class SignalingEventHub : SignalingChannel, SignalingListener {

    /**
     * No method removes a listener, and the same listener added twice receives each event twice.
     */
    private val listeners = arrayListOf<SignalingListener>()

    override fun addListener(signalingEvents: SignalingListener) {
        listeners.add(signalingEvents)
    }

     override fun onIceCandidates(candidates: Array<IceCandidate>) {
        listeners.forEach {
            it.onIceCandidates(candidates)
        }
    }

     /**
      * Replaces the interface's empty default, so errors reach every registered listener.
      */
     override fun onError(error: Throwable) {
        listeners.forEach {
            it.onError(error)
        }
    }

     override fun onSessionDescription(sdp: SessionDescription) {
        listeners.forEach {
            it.onSessionDescription(sdp)
        }
    }

     override fun onIceCandidate(candidate: IceCandidate) {
        listeners.forEach {
            it.onIceCandidate(candidate)
        }
    }
}
