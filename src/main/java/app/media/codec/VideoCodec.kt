/*
 * Maps codec names to video codec constants, defaulting to VP8, and gives each constant the codec
 * name used in SDP.
 */
package app.media.codec

enum class VideoCodec(val codec: String) {
    VIDEO_CODEC_VP8("VP8"),
    VIDEO_CODEC_VP9("VP9"),
    VIDEO_CODEC_H264("H264"),
    VIDEO_CODEC_H264_BASELINE("H264 Baseline"),
    VIDEO_CODEC_H264_HIGH("H264 High");

    /**
     * Returns the codec name of this [VideoCodec] as used in the SDP.
     */
    fun getSdpVideoCodecName(): String {
        return when (this) {
            VIDEO_CODEC_VP8 -> VIDEO_CODEC_VP8.codec
            VIDEO_CODEC_VP9 -> VIDEO_CODEC_VP9.codec
            // Profile variants collapse to one SDP name: VIDEO_CODEC_H264_HIGH yields "H264".
            VIDEO_CODEC_H264, VIDEO_CODEC_H264_HIGH, VIDEO_CODEC_H264_BASELINE -> VIDEO_CODEC_H264.codec
            else -> VIDEO_CODEC_VP8.codec
        }
    }

    companion object {

        @JvmStatic
        fun getInstance(codec: String): VideoCodec {
            // Exact, case-sensitive match on the full label, so "vp9" falls back to VP8.
            return values().find {
                it.codec == codec
            } ?: VIDEO_CODEC_VP8
        }
    }
}
