/*
 * Copies the three fields of a WebRTC ICE candidate into a data class whose fields all default to
 * null, which gives it a no-argument constructor, and rebuilds the candidate from it.
 */
package app.battle.session

import java.io.Serializable
import org.webrtc.IceCandidate

data class SerializableIceCandidate(
    val sdpMLineIndex: Int? = null,
    val sdpMid: String? = null,
    val sdp: String? = null
) : Serializable {

    companion object {
        fun fromIceCandidate(iceCandidate: IceCandidate): SerializableIceCandidate {
            return SerializableIceCandidate(
                sdpMLineIndex = iceCandidate.sdpMLineIndex,
                sdpMid = iceCandidate.sdpMid,
                sdp = iceCandidate.sdp
            )
        }
    }

    fun toIceCandidate(): IceCandidate {
        // A null line index is passed on as -1.
        return IceCandidate(sdpMid, sdpMLineIndex ?: -1, sdp)
    }

    override fun toString(): String {
        return "FStrIceCandidate(sdpMLineIndex=$sdpMLineIndex, sdpMid=$sdpMid, sdp=$sdp)"
    }

}
