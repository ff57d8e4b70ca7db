/*
 * Word practice mode: its stimuli are the words of a raw list picked by the app language, loaded
 * by StimulusLoader for the PALABRAS mode and the given access tier, and bindView shows the next
 * word in tvPalabra.
 */
package app.enummap.language

import android.content.Context
import android.view.View
import android.widget.TextView
import app.config.Language
import app.custom.StimulusLoader
import app.game.mode.AccessTier
import app.game.mode.GameMode
import app.settings.getLanguage
import app.stimulus.Stimulus
import com.torraria.rapbattle.R

class WordModeView(tipoPracticaModo: AccessTier) : ModeView(tipoPracticaModo, R.layout.modo_palabras) {

    /**
     * The when has no else branch, so each Language value needs its own word list here.
     */
    private fun rawResourceId(context: Context) = when (getLanguage(context)) {
        Language.INGLES -> R.raw.lem_palabras_en
        Language.FRANCES -> R.raw.lem_palabras_fr
        Language.ESPANOL -> R.raw.lem_palabras_es
    }

    override fun loadStimulos(context: Context, tipoPracticaModo: AccessTier): List<Stimulus> {
        return StimulusLoader.load(context, rawResourceId(context), GameMode.PALABRAS, tipoPracticaModo)
    }

    override fun bindView(layout: View) {
        layout.findViewById<TextView>(R.id.tvPalabra).text = nextStimulus().text
    }
}
