/*
 * Copies the type and text of a WebRTC session description into a data class whose fields default
 * to null, which gives it a no-argument constructor, and rebuilds the description from it.
 */
package app.battle.session

import java.io.Serializable
import org.webrtc.SessionDescription

data class SerializableSessionDescription(
    val type: SessionDescription.Type? = null,
    val description: String? = null
) : Serializable {

    companion object {

        fun fromSessionDescription(sessionDescription: SessionDescription): SerializableSessionDescription {
            return SerializableSessionDescription(
                type = sessionDescription.type,
                description = sessionDescription.description
            )
        }

    }

    fun toSessionDescription(): SessionDescription {
        // Nulls are passed through unchanged, unlike the ICE candidate's index.
        return SessionDescription(type, description)
    }

    override fun toString(): String {
        return "FStrSessionDescription(type=$type, description=$description)"
    }

}
