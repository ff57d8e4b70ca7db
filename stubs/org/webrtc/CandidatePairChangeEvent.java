// Stands in for WebRTC's org.webrtc.CandidatePairChangeEvent: a change of the selected ICE candidate
// pair (never raised here).
package org.webrtc;

public final class CandidatePairChangeEvent {
}
