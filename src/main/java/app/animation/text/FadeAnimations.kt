/*
 * Builds animators that fade a view's alpha without starting them; the caller sets the duration
 * and starts them, as TextAnimationSet does.
 */
package app.animation.text

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

/**
 * Aparición y desaparición de una vista (su alfa de 0 a 1 o de 1 a 0).
 */
object FadeAnimations {

    fun fadeIn(view: View): Animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)

    fun fadeOut(view: View): Animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f)
}
