/*
 * Holds the settings for a call, built through Builder: local and remote video sinks, capturer,
 * ICE servers, media options, media source and signaling channel. Builder starts with null sinks,
 * capturer, source and channel, and empty lists. Its mediaOptions comes from MediaOptions.Builder
 * defaults. The config's properties are read-only, but the lists it holds come straight from the
 * builder.
 */
package app.webrtc.connection

import party.signaling.SignalingChannel
import app.media.peer.VideoFormat
import org.webrtc.PeerConnection
import org.webrtc.VideoCapturer
import org.webrtc.VideoSink

class PartyCallConfig private constructor(
    val localRender: VideoSink?,
    val remoteRenders: List<VideoSink>,
    val videoCapturer: VideoCapturer?,
    val iceServers: List<PeerConnection.IceServer>,
    val mediaOptions: MediaOptions,
    val mediaSource: MediaSource2?,
    val signalingChannel: SignalingChannel?
) {
    class Builder {
        private var localRender: VideoSink? = null
        private var videoCapturer: VideoCapturer? = null
        private var mediaSource: MediaSource2? = null
        private var signalingChannel: SignalingChannel? = null
        /**
         * build passes this same list into the config. A later addRemoteRender on this builder
         * therefore also shows up in configs built earlier from it.
         */
        private var remoteRenders: ArrayList<VideoSink> = ArrayList()
        private var iceServers: ArrayList<PeerConnection.IceServer> = ArrayList()
        private var mediaOptions = MediaOptions.Builder().build()

        fun setLocalRender(localRender: VideoSink): Builder {
            this.localRender = localRender
            return this
        }

        /**
         * Appends, so several remote sinks can be registered; the list keeps the order of the
         * calls.
         */
        fun addRemoteRender(videoSink: VideoSink): Builder {
            this.remoteRenders.add(videoSink)
            return this
        }

        fun setVideoCapturer(videoCapturer: VideoCapturer): Builder {
            this.videoCapturer = videoCapturer
            return this
        }

        fun setIceServers(iceServers: List<PeerConnection.IceServer>): Builder {
            // Copies the caller's list, so later changes to that list don't reach the builder.
            // Each call replaces the earlier servers instead of adding to them.
            this.iceServers = ArrayList(iceServers)
            return this
        }

        fun setSignalingChannel(partyConnection: SignalingChannel): Builder {
            this.signalingChannel = partyConnection
            return this
        }

        fun build(): PartyCallConfig {
            return PartyCallConfig(
                localRender,
                remoteRenders,
                videoCapturer,
                iceServers,
                mediaOptions,
                mediaSource,
                signalingChannel
            )
        }
    }

    class MediaSource2 {
        fun isAvailable(): Boolean {
            throw NullPointerException()
        }

        fun channelOptions() {}

    }

    /**
     * Constructed only through its Builder, which starts with audio on, a fresh VideoFormat,
     * hardware encoding and screen share off, and no stream id.
     */
    class MediaOptions private constructor(
        val audioEnabled: Boolean,
        val videoFormat: VideoFormat,
        val hardwareEncoding: Boolean,
        val screenShare: Boolean,
        val streamId: String?
    ) {
        class Builder {
            private var audioEnabled = true
            private var videoFormat = VideoFormat()
            private var hardwareEncoding = false
            private var screenShare = false
            private var streamId: String? = null
            /**
             * Each call makes a new MediaOptions from the current builder values.
             */
            fun build(): MediaOptions {
                return MediaOptions(
                    audioEnabled,
                    videoFormat,
                    hardwareEncoding,
                    screenShare,
                    streamId
                )
            }
        }
    }
}
