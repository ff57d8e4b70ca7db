/*
 * Practice factory that supplies only an objects mode view for the given access tier. It offers no
 * add fragment or editor, returns no validation error for any stimulus, and its save does nothing,
 * so the PracticeFactory defaults for media and availability apply.
 */
package app.enummap

import android.content.Context
import app.base.BaseFragment
import app.enummap.language.ObjectsModeView
import app.game.mode.AccessTier
import app.practice.items.StimulusViewFactory
import app.stimulus.Stimulus

class PhrasePracticeFactory : PracticeFactory {
    override fun createPracticeView(tipoPracticaModo: AccessTier): ObjectsModeView {
        return ObjectsModeView(tipoPracticaModo)
    }

    override fun createAddFragment(valor: String?): BaseFragment? {
        return null
    }

    override fun validateStimulus(
        context: Context,
        estimulo: Stimulus
    ): Int? {
        return null
    }

    override fun saveStimulus(context: Context, estimuloNuevo: Stimulus) {
    }

    override fun createEditor(): StimulusViewFactory? {
        return null
    }
}
