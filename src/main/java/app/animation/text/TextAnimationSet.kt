/*
 * Collects animators and, on each start, plays all of them at once in a newly built AnimatorSet.
 */
package app.animation.text

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context

/**
 * Animaciones de texto que se lanzan juntas, con la duración media de animación del sistema.
 * Las animaciones añadidas se quedan en el conjunto, y cada [start] las lanza todas de nuevo.
 */
class TextAnimationSet(private val context: Context) {

    private val animations = ArrayList<Animator>()

    fun add(animation: Animator) {
        animations.add(animation)
    }

    fun start() {
        AnimatorSet().apply {
            // An AnimatorSet's duration is applied to every child, so each added animator's own
            // duration is replaced by this one.
            duration = context.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
            playTogether(animations)
            start()
        }
    }
}
