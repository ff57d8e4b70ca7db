// Stands in for WebRTC's org.webrtc.CameraVideoCapturer: a capturer reading a camera.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
    }
}
