// Stands in for WebRTC's org.webrtc.audio.AudioDeviceModule: the audio input/output device.
package org.webrtc.audio;

public interface AudioDeviceModule {
    void release();
}
