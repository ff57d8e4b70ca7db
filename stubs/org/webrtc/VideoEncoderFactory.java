// Stands in for WebRTC's org.webrtc.VideoEncoderFactory: makes video encoders (none here).
package org.webrtc;

public interface VideoEncoderFactory {
}
