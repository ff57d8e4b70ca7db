/*
 * Maps audio codec names to constants.
 */
package app.media.codec

enum class AudioCodec(val codec: String) {
    AUDIO_CODEC_OPUS("opus"),
    AUDIO_CODEC_ISAC("ISAC");

    companion object {

        @JvmStatic
        fun getInstance(codec: String): AudioCodec {
            // Exact, case-sensitive match; "isac" or unknown names yield AUDIO_CODEC_OPUS.
            return values().find {
                it.codec == codec
            } ?: AUDIO_CODEC_OPUS
        }
    }
}
