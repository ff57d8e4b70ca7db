/*
 * Reuses the words layout but loads an empty list, so ModeView.show never calls bindView and only
 * makes the layout visible.
 */
package app.enummap.language

import android.content.Context
import android.view.View
import app.game.mode.AccessTier
import app.stimulus.Stimulus
import com.torraria.rapbattle.R

/**
 * Free mode has no stimuli: the panel stays empty.
 */
class FreeModeView(tipoPracticaModo: AccessTier) : ModeView(tipoPracticaModo, R.layout.modo_palabras) {

    override fun loadStimulos(context: Context, tipoPracticaModo: AccessTier): List<Stimulus> = emptyList()

    override fun bindView(layout: View) {
    }
}
