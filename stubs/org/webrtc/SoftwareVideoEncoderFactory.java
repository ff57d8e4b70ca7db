// Stands in for WebRTC's org.webrtc.SoftwareVideoEncoderFactory: the software video encoders (inert).
package org.webrtc;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {
}
