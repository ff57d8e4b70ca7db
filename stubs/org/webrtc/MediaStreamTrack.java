// Stands in for WebRTC's org.webrtc.MediaStreamTrack: a track of a kind that can be switched on and
// off; it carries no media.
package org.webrtc;

public class MediaStreamTrack {
    public static final String VIDEO_TRACK_KIND = "video";
    public static final String AUDIO_TRACK_KIND = "audio";

    private final String kind;
    private boolean enabled = true;

    MediaStreamTrack(String kind) {
        this.kind = kind;
    }

    public String kind() {
        return kind;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        // Always true here; WebRTC returns the native call's result.
        return true;
    }
}
