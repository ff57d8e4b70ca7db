/*
 * Holds a video capture size and frame rate, replacing zero values with defaults at construction.
 */
package app.media.peer

class VideoFormat(
    width: Int = 0,
    height: Int = 0,
    frameRate: Int = 0,
) {
    val width: Int
    val height: Int

    val frameRate: Int

    init {
        // Fall back to 1280 x 720 when a dimension is missing
        if (width == 0 || height == 0) {
            this.width = 1280
            this.height = 720
        } else {
            this.width = width
            this.height = height
        }

        // Zero frame rate means unset; VideoFormat(640, 480) gives "640 x 480 @ 30".
        this.frameRate = if (frameRate == 0) 30 else frameRate
    }

    override fun toString(): String {
        return "$width x $height @ $frameRate"
    }
}
