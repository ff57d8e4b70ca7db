/*
 * Forwards local negotiation events to a SignalingChannel. A session description is sent as an
 * offer when isOffer is true and as an answer otherwise. Added or removed ICE candidates pass
 * through unchanged, and every other callback keeps PartyObserver's empty default.
 */
package app.webrtc.connection

import party.signaling.SignalingChannel
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

class PartyConnectionObserver(private val partyConnection: SignalingChannel) : PartyObserver{

    override fun onSessionDescription(sdp: SessionDescription, isOffer: Boolean) {
        if (isOffer) partyConnection.sendOffer(sdp)
        else if (!isOffer) {
            partyConnection.sendAnswer(sdp)
        }
    }

    override fun onIceCandidate(candidate: IceCandidate) {
        partyConnection.addIceCandidate(candidate)
    }

    override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) {
        partyConnection.removeIceCandidates(candidates)
    }
}
