// Stands in for WebRTC's org.webrtc.PeerConnectionFactory: builds the stand-in peer connections,
// sources and tracks; no media engine, tracer or AEC dump behind it.
package org.webrtc;

import android.content.Context;
import org.webrtc.audio.AudioDeviceModule;

/**
 * Every setter and factory method here ignores its arguments; createPeerConnection never returns
 * null, unlike WebRTC, which returns null when it cannot create one, and the tracing and AEC dump
 * start calls always return false.
 */
public class PeerConnectionFactory {
    private static boolean initialized;

    public static class Options {
        public int networkIgnoreMask;
    }

    public static class InitializationOptions {
        public static class Builder {
            public Builder setFieldTrials(String fieldTrials) {
                return this;
            }

            public Builder setEnableInternalTracer(boolean enableInternalTracer) {
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }

        public static Builder builder(Context applicationContext) {
            return new Builder();
        }
    }

    public static class Builder {
        public Builder setOptions(Options options) {
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory videoEncoderFactory) {
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory videoDecoderFactory) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            return new PeerConnectionFactory();
        }
    }

    public static void initialize(InitializationOptions options) {
        // Only sets a flag; unlike WebRTC, it loads no native library and applies no field trials.
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static boolean startInternalTracingCapture(String tracingFilename) {
        return false;
    }

    public static void stopInternalTracingCapture() {
    }

    public static void shutdownInternalTracer() {
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack();
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack();
    }

    public boolean startAecDump(int fileDescriptor, int filesizeLimitBytes) {
        return false;
    }

    public void stopAecDump() {
    }

    public void dispose() {
    }
}
