// Stands in for WebRTC's org.webrtc.DataChannel: a data channel and its options (none is opened).
package org.webrtc;

public class DataChannel {
    public static class Init {
    }

    public void dispose() {
    }
}
