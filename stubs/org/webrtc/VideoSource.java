// Stands in for WebRTC's org.webrtc.VideoSource: the source a capturer feeds (no frames arrive).
package org.webrtc;

public class VideoSource {
    private final CapturerObserver capturerObserver = new CapturerObserver() {
    };

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    public void dispose() {
    }
}
