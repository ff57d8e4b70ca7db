// Stands in for WebRTC's org.webrtc.SoftwareVideoDecoderFactory: the software video decoders (inert).
package org.webrtc;

public class SoftwareVideoDecoderFactory implements VideoDecoderFactory {
}
