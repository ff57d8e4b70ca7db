// Stands in for WebRTC's org.webrtc.CalledByNative: marks methods the native side calls.
package org.webrtc;

public @interface CalledByNative {
    String value() default "";
}
