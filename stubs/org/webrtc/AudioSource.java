// Stands in for WebRTC's org.webrtc.AudioSource: the microphone source of a track (records nothing).
package org.webrtc;

public class AudioSource {
    public void dispose() {
    }
}
