/*
 * One unstarted animator drives both scale axes with the same keyframes 1, 1.3, 1, so the view
 * grows by 30% and ends at its own size.
 */
package app.animation.text

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View

/**
 * Latido de una vista: crece y vuelve a su tamaño.
 */
object PulseAnimations {

    fun pulse(view: View): Animator = ObjectAnimator.ofPropertyValuesHolder(
        view,
        PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.3f, 1f),
        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.3f, 1f)
    )
}
