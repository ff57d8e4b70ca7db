/*
 * Shows ending prompts one at a time: it picks the raw list for the current language, loads it
 * through StimulusLoader without a formatter, and puts each stimulus text into the single word
 * view of the shared words layout.
 */
package app.enummap.language

import android.content.Context
import android.view.View
import android.widget.TextView
import app.config.Language
import app.game.mode.AccessTier
import app.game.mode.GameMode
import app.stimulus.Stimulus
import app.settings.getLanguage
import app.custom.StimulusLoader
import com.torraria.rapbattle.R

class EndingMode(tipoPracticaModo: AccessTier) : ModeView(tipoPracticaModo, R.layout.modo_palabras) {

    /**
     * Exhaustive when over Language: a new language value needs its own raw list branch here.
     */
    private fun rawResourceId(context: Context) = when (getLanguage(context)) {
        Language.INGLES -> R.raw.lem_terminaciones_en
        Language.FRANCES -> R.raw.lem_terminaciones_fr
        Language.ESPANOL -> R.raw.lem_terminaciones_es
    }

    override fun loadStimulos(
        context: Context,
        tipoPracticaModo: AccessTier
    ): List<Stimulus> {
        return StimulusLoader.load(
            context,
            rawResourceId(context),
            GameMode.TERMINACION,
            tipoPracticaModo
        )
    }

    /**
     * The stimulus text is shown as stored, with no splitting, unlike the semicolon-based modes.
     */
    override fun bindView(layout: View) {
        val textView: TextView = layout.findViewById(R.id.tvPalabra)
        val stimulo = nextStimulus().text
        textView.text = stimulo
    }
}
