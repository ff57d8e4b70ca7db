/*
 * Holds one ICE server entry read from Firestore and turns it into a WebRTC
 * PeerConnection.IceServer.
 */
package app.firestore.ice.model

import org.webrtc.PeerConnection
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits the no-argument constructor that Firestore
 * deserialization uses.
 */
data class FStrIceServer(
    val uri: String? = null,
    val username: String? = null,
    val password: String? = null,
    val tipo: String? = null,
    val aux: String? = null
) : Serializable {

    // Credentials are only applied when both username and password are present
    fun toIceServer(): PeerConnection.IceServer {
        val iceServerBuilder = PeerConnection.IceServer.builder(uri)
        // Example: with a username but a null password, the else branch builds a server with no
        // credentials.
        return if (username != null && password != null) {
            iceServerBuilder
                .setUsername(username)
                .setPassword(password)
                .createIceServer()
        } else {
            iceServerBuilder.createIceServer()
        }
    }
}
