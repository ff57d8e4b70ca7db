// Stands in for WebRTC's org.webrtc.VideoDecoderFactory: makes video decoders (none here).
package org.webrtc;

public interface VideoDecoderFactory {
}
