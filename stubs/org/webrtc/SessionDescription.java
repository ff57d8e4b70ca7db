// Stands in for WebRTC's org.webrtc.SessionDescription: the type and SDP text of an offer or answer.
package org.webrtc;

public class SessionDescription {
    /**
     * WebRTC also defines PRANSWER and ROLLBACK.
     */
    public enum Type { OFFER, ANSWER }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
