// Stands in for WebRTC's org.webrtc.MediaStream: a remote stream (never raised here; tracks come
// through the transceivers).
package org.webrtc;

public class MediaStream {
}
