package app.media.peer

import org.webrtc.CalledByNative
import org.webrtc.CandidatePairChangeEvent
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver

/**
 * Adapter for [PeerConnection.Observer] with empty implementations.
 * Methods that have a default implementation delegate to it.
 */
open class PeerConnectionObserverAdapter : PeerConnection.Observer {

    /**
     * Triggered when the [PeerConnection.SignalingState] changes.
     */
    override fun onSignalingChange(newState: PeerConnection.SignalingState) {}

    /**
     * Triggered when the [PeerConnection.IceConnectionState] changes.
     */
    @CalledByNative("Observer")
    override fun onStandardizedIceConnectionChange(state: PeerConnection.IceConnectionState?) {
        // Delegates to the interface default instead of an empty body, so a subclass calling super
        // keeps that behaviour. The state may be null.
        super.onStandardizedIceConnectionChange(state)
    }

    /**
     * Triggered when the [PeerConnection.IceGatheringState] changes.
     */
    override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) {}

    /**
     * Triggered when media is received with an implicit creation of a new [RtpTransceiver]
     */
    @CalledByNative("Observer")
    override fun onTrack(transceiver: RtpTransceiver?) {
        // Delegates to the interface default like the other native callbacks. Overriders must
        // accept a null transceiver.
        super.onTrack(transceiver)
    }

    /**
     * Triggered when media is received on a new stream from remote peer.
     */
    override fun onAddStream(stream: MediaStream) {}

    /**
     * Triggered when a remote peer opens a [DataChannel].
     */
    override fun onDataChannel(dataChannel: DataChannel) {}

    /**
     * Triggered when renegotiation is needed.
     */
    override fun onRenegotiationNeeded() {}

    /**
     * Triggered when a remote track is added.
     */
    override fun onAddTrack(receiver: RtpReceiver, streams: Array<MediaStream>) {}

    /**
     * Triggered when a remote peer removes a stream.
     */
    override fun onRemoveStream(stream: MediaStream) {}

    /**
     * Receiving-state changes are ignored here, so override this to react to them.
     */
    override fun onIceConnectionReceivingChange(receiving: Boolean) {}

    override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) {}

    override fun onIceCandidate(candidate: IceCandidate) {}

    override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) {}

    /**
     * Called any time the [CandidatePairChangeEvent] changes
     */
    @CalledByNative("Observer")
    override fun onSelectedCandidatePairChanged(event: CandidatePairChangeEvent?) {
        // Delegates to the interface default. The event parameter is nullable, so overriders must
        // handle null.
        super.onSelectedCandidatePairChanged(event)
    }
}
