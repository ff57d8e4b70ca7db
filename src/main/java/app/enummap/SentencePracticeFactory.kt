/*
 * Practice factory that supplies only a free mode view for the given access tier. It offers no add
 * fragment or editor, returns no validation error for any stimulus, and its save does nothing, so
 * the PracticeFactory defaults for media and availability apply unchanged.
 */
package app.enummap

import android.content.Context
import app.base.BaseFragment
import app.enummap.language.FreeModeView
import app.enummap.language.ModeView
import app.game.mode.AccessTier
import app.practice.items.StimulusViewFactory
import app.stimulus.Stimulus

class SentencePracticeFactory : PracticeFactory {
    override fun createPracticeView(tipoPracticaModo: AccessTier): ModeView {
        return FreeModeView(tipoPracticaModo)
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
