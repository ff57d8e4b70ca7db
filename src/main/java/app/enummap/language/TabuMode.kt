/*
 * Drives the taboo practice mode. It loads the raw list for the current language through
 * StimulusLoader with a formatter. It then binds one target word and five forbidden words from
 * each stimulus. Stored entries are semicolon-separated: the formatter keeps only the first part,
 * while bindView splits the whole text it gets from nextStimulus().
 */
package app.enummap.language

import android.content.Context
import android.view.View
import android.widget.TextView
import app.config.Language
import app.game.mode.AccessTier
import app.game.mode.GameMode
import app.stimulus.Stimulus
import app.stimulus.TextTransform
import app.settings.getLanguage
import app.custom.StimulusLoader
import com.torraria.rapbattle.R

class TabuMode(tipoPracticaModo: AccessTier) : ModeView(tipoPracticaModo, R.layout.modo_tabu) {

    /**
     * Exhaustive when over Language, so a new language value must be mapped to its own list here.
     */
    private fun rawResourceId(context: Context) = when (getLanguage(context)) {
        Language.INGLES -> R.raw.lem_tabu_en
        Language.FRANCES -> R.raw.lem_tabu_fr
        Language.ESPANOL -> R.raw.lem_tabu_es
    }

    override fun loadStimulos(context: Context, tipoPracticaModo: AccessTier): List<Stimulus> {
        return StimulusLoader.loadFiltered(
            context,
            rawResourceId(context),
            GameMode.TABU,
            tipoPracticaModo,
            TabuFormatter()
        )
    }

    override fun bindView(layout: View) {
        val estimuloRaw = nextStimulus().text
        // First entry is the word, the next five are the forbidden words
        val formatedStimuli = estimuloRaw.split(";").toTypedArray()

        // Index order matters: part 0 goes to tvPalabra, and parts 1 to 5 go to tvProhibida1 to
        // tvProhibida5 in turn.
        val textView1: TextView = layout.findViewById(R.id.tvPalabra)
        textView1.text = formatedStimuli[0]
        val textView2: TextView = layout.findViewById(R.id.tvProhibida1)
        textView2.text = formatedStimuli[1]
        val textView3: TextView = layout.findViewById(R.id.tvProhibida2)
        textView3.text = formatedStimuli[2]
        val textView4: TextView = layout.findViewById(R.id.tvProhibida3)
        textView4.text = formatedStimuli[3]
        val textView5: TextView = layout.findViewById(R.id.tvProhibida4)
        textView5.text = formatedStimuli[4]
        val textView6: TextView = layout.findViewById(R.id.tvProhibida5)
        textView6.text = formatedStimuli[5]
    }

    /**
     * For "casa;puerta;techo;hogar;vivir;familia" the result is "casa", and text with no semicolon
     * comes back whole.
     */
    private class TabuFormatter : TextTransform {
        override fun apply(valorEstimulo: String) =
            valorEstimulo.split(";")[0]
    }
}
