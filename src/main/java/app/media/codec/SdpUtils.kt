/*
 * Stateless helpers for a WebRTC peer connection. buildFieldTrials builds the field trial string.
 * preferCodec and setBitrate split the SDP text into lines, rewrite one line found through the
 * codec's rtpmap payload types, and join the lines again.
 */
package app.media.codec

/**
 * Field trials for the peer connection factory and rewrites of SDP text (lines end in CRLF).
 */
object SdpUtils {

    fun buildFieldTrials(flexFec: Boolean, minimizeResampling: Boolean): String {
        var fieldTrials = ""
        // Each trial is a Name/Value/ pair and they are just joined end to end; with both flags
        // off the result is empty.
        if (flexFec) fieldTrials += "WebRTC-FlexFEC-03-Advertised/Enabled/WebRTC-FlexFEC-03/Enabled/"
        if (minimizeResampling) fieldTrials += "WebRTC-Audio-MinimizeResamplingOnMobile/Enabled/"
        return fieldTrials
    }

    /** Payload types that the rtpmap lines give to codec (name compared without case). */
    private fun payloadTypes(lines: List<String>, codec: String): List<String> {
        // Example: "a=rtpmap:111 opus/48000/2" gives "111" for the codec "opus"; the codec name is
        // escaped, so it matches literally.
        val rtpmap = Regex("^a=rtpmap:(\\d+) ${Regex.escape(codec)}(/\\d+)+$", RegexOption.IGNORE_CASE)
        return lines.mapNotNull { rtpmap.find(it)?.groupValues?.get(1) }
    }

    /**
     * Moves codec's payload types to the front of the first audio (isAudio) or video m= line, so
     * it is the preferred codec. An SDP without that line or codec comes back unchanged.
     */
    fun preferCodec(sdp: String, codec: String, isAudio: Boolean): String {
        val lines = sdp.split("\r\n").toMutableList()
        val mLine = lines.indexOfFirst { it.startsWith(if (isAudio) "m=audio " else "m=video ") }
        val preferred = payloadTypes(lines, codec)
        if (mLine < 0 || preferred.isEmpty()) return sdp
        // m=<media> <port> <proto> <payload types...>
        val parts = lines[mLine].split(" ")
        if (parts.size <= 3) return sdp
        // Example: "m=audio 9 UDP/TLS/RTP/SAVPF 103 111 9" with opus at 111 becomes "m=audio 9
        // UDP/TLS/RTP/SAVPF 111 103 9"; the first three fields stay as they are.
        lines[mLine] = (parts.take(3) + preferred + parts.drop(3).filter { it !in preferred }).joinToString(" ")
        return lines.joinToString("\r\n")
    }

    /**
     * Sets codec's bitrate in kbps: the start bitrate of a video codec, the maximum average bitrate
     * of an audio codec. An SDP without that codec comes back unchanged.
     */
    fun setBitrate(codec: String, isVideoCodec: Boolean, sdp: String, bitrateKbps: Int): String {
        val lines = sdp.split("\r\n").toMutableList()
        val payload = payloadTypes(lines, codec).firstOrNull() ?: return sdp
        // The audio bitrate is given in bits per second, so 32 kbps becomes
        // maxaveragebitrate=32000.
        val param = if (isVideoCodec) "x-google-start-bitrate=$bitrateKbps"
        else "maxaveragebitrate=${bitrateKbps * 1000}"
        val fmtp = lines.indexOfFirst { it.startsWith("a=fmtp:$payload ") }
        // An existing fmtp line gets the parameter added after "; ". Otherwise a new fmtp line
        // goes right after the codec's rtpmap line.
        if (fmtp >= 0) {
            lines[fmtp] = lines[fmtp] + "; " + param
        } else {
            val rtpmap = lines.indexOfFirst { it.startsWith("a=rtpmap:$payload ") }
            lines.add(rtpmap + 1, "a=fmtp:$payload $param")
        }
        return lines.joinToString("\r\n")
    }
}
