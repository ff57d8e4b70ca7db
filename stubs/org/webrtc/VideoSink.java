// Stands in for WebRTC's org.webrtc.VideoSink: something video frames are drawn into.
package org.webrtc;

/**
 * WebRTC's onFrame method is absent.
 */
public interface VideoSink {
}
