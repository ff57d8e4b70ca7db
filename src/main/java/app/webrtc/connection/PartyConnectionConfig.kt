/*
 * Holds the settings for a peer connection: factory options, audio and video codecs, bitrate,
 * feature flags, label and name. It is built through Builder, whose defaults are VP8 video, Opus
 * audio, audio on, video off, DTLS and TCP on, and screen share and forced relay off. Of these
 * values, only name can be changed before build.
 */
package app.webrtc.connection

import app.media.codec.AudioCodec
import app.media.codec.VideoCodec
import org.webrtc.PeerConnectionFactory

class PartyConnectionConfig private constructor(
    val factoryOptions: PeerConnectionFactory.Options,
    val videoCodec: VideoCodec,
    val audioCodec: AudioCodec,
    val bitrate: Int,
    val audioEnabled: Boolean,
    val videoEnabled: Boolean,
    val dtlsEnabled: Boolean,
    val tcpEnabled: Boolean,
    val screenShare: Boolean,
    val forceRelay: Boolean,
    val label: String?,
    val name: String?,
) {
    class Builder {
        /**
         * Each builder creates one Options instance. build hands that same instance to every
         * config it produces.
         */
        private var factoryOptions: PeerConnectionFactory.Options =
            PeerConnectionFactory.Options()

        private var videoCodec = VideoCodec.VIDEO_CODEC_VP8
        private var audioCodec = AudioCodec.AUDIO_CODEC_OPUS
        private var bitrate: Int = 0

        private var audioEnabled = true
        private var videoEnabled = false

        private var dtlsEnabled = true
        private var tcpEnabled = true
        private var screenShare = false
        private var forceRelay = false

        private var label: String? = null
        private var name: String? = null
        /**
         * Passing null clears a name set earlier.
         */
        fun setName(name: String?): Builder {
            this.name = name
            return this
        }

        fun build(): PartyConnectionConfig {
            return PartyConnectionConfig(
                factoryOptions,
                videoCodec,
                audioCodec,
                bitrate,
                audioEnabled,
                videoEnabled,
                dtlsEnabled,
                tcpEnabled,
                screenShare,
                forceRelay,
                label,
                name
            )
        }
    }
}
