// Stands in for WebRTC's org.webrtc.AudioTrack: an audio track (no sound is moved).
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack() {
        super(AUDIO_TRACK_KIND);
    }
}
