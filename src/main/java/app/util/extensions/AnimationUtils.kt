package app.util.extensions

import android.animation.Animator
import android.view.animation.Animation

/**
 * Extensiones de animaciones
 */


/**
 * Llama al fin listener
 */
inline fun Animator.addOnAnimatorEnd(crossinline action: () -> Unit) {
    // Añadimos end listener
    addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(p0: Animator) {
            // Nothing
        }

        // The action runs on both normal end and cancel, because Animator calls onAnimationEnd
        // after onAnimationCancel.
        override fun onAnimationEnd(p0: Animator) {
            action.invoke()
        }

        override fun onAnimationCancel(p0: Animator) {
            // Nothing
        }

        override fun onAnimationStart(p0: Animator) {
            // Nothing
        }
    })
}

/**
 * Ejecuta la accion al terminar la animacion
 */
inline fun Animation.addOnAnimationEnd(crossinline action: () -> Unit) {
    // This replaces any listener already set on the animation, since Animation holds only one.
    setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {
            // Nothing
        }

        override fun onAnimationEnd(animation: Animation?) {
            action.invoke()
        }

        override fun onAnimationStart(animation: Animation?) {
            // Nothing
        }
    })
}
