/*
 * Describes one side of a peer connection: its user, its ICE candidates keyed by string, and its
 * session description.
 */
package app.battle.session

import java.io.Serializable

/**
 * Candidates start as an empty HashMap; storing under an existing key replaces that candidate.
 */
data class PeerSession(
    var usuario: RoosterUser? = null,
    var candidates: MutableMap<String, SerializableIceCandidate> = hashMapOf(),
    var sessionDescription: SerializableSessionDescription? = null
) : Serializable {

    override fun toString(): String =
        "FStrGalloBatalla(usuario=$usuario, candidates=$candidates, sessionDescription=$sessionDescription)"
}
