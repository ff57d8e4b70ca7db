// Stands in for VerticalSeekBar of com.lukelorusso:verticalseekbar (not served): a plain vertical
// bar that keeps its progress between 0 and maxValue; a touch sets the progress from the touch
// height and tells onProgressChangeListener.
package com.lukelorusso.verticalseekbar

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Draws nothing but its background, while the library's bar draws its own track and thumb.
 */
class VerticalSeekBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var onProgressChangeListener: ((Int) -> Unit)? = null

    var maxValue: Int = 100
        set(value) {
            field = value
            progress = progress
        }

    var progress: Int = 0
        set(value) {
            field = value.coerceIn(0, maxValue)
        }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || height == 0) return false
        progress = Math.round(maxValue * (height - event.y) / height)
        onProgressChangeListener?.invoke(progress)
        return true
    }
}
