// Stands in for WebRTC's org.webrtc.VideoTrack: a video track; sinks can be added but no frames
// reach them.
package org.webrtc;

public class VideoTrack extends MediaStreamTrack {
    VideoTrack() {
        super(VIDEO_TRACK_KIND);
    }

    public void addSink(VideoSink sink) {
    }
}
