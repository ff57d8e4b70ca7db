// Stands in for WebRTC's org.webrtc.DefaultVideoDecoderFactory: hardware and software video
// decoders (inert).
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
