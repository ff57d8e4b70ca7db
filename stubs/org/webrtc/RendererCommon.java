// Stands in for WebRTC's org.webrtc.RendererCommon: renderer scaling types and events.
package org.webrtc;

public class RendererCommon {
    /**
     * WebRTC also defines SCALE_ASPECT_FILL and SCALE_ASPECT_BALANCED.
     */
    public enum ScalingType { SCALE_ASPECT_FIT }

    public interface RendererEvents {
    }
}
