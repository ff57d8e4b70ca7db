/*
 * Runs the contrasting-characters practice mode. It picks the raw list for the current language
 * and loads it through StimulusLoader with a formatter. On each bind it fills two text views from
 * the semicolon-separated text of nextStimulus(). The formatter rewrites entries for display,
 * while bindView splits the stimulus text itself.
 */
package app.enummap.language

import android.content.Context
import android.view.View
import android.widget.TextView
import app.util.RandomUtils
import app.config.Language
import app.game.mode.AccessTier
import app.game.mode.GameMode
import app.stimulus.Stimulus
import app.stimulus.TextTransform
import app.settings.getLanguage
import app.custom.StimulusLoader
import com.torraria.rapbattle.R

class ContrastCharactersMode(tipoPracticaModo: AccessTier) : ModeView(tipoPracticaModo, R.layout.modo_personajes_contrapuestos) {

    /**
     * This when is an expression over Language, so adding a language value will not compile until
     * it gets a branch here.
     */
    private fun rawResourceId(context: Context) = when (getLanguage(context)) {
        Language.INGLES -> R.raw.lem_personajes_contrapuestos_en
        Language.FRANCES -> R.raw.lem_personajes_contrapuestos_fr
        Language.ESPANOL -> R.raw.lem_personajes_contrapuestos_es
    }

    override fun loadStimulos(context: Context, tipoPracticaModo: AccessTier): List<Stimulus> {
        return StimulusLoader.loadFiltered(
            context,
            rawResourceId(context),
            GameMode.PERSONAJES_CONTRAPUESTOS,
            tipoPracticaModo,
            ContrastFormatter()
        )
    }

    override fun bindView(layout: View) {
        val estimuloRaw = nextStimulus().text
        // The text needs at least two parts, or reading descVs[1] throws; any parts after the
        // second are ignored.
        val descVs = estimuloRaw.split(";").toTypedArray()

        // The two characters are shown in random order
        val name1: String
        val name2: String
        // A result of 0 keeps the stored order, and any other result swaps the two names.
        if (RandomUtils.randomIntInRange(0, 2) == 0) {
            name1 = descVs[0]
            name2 = descVs[1]
        } else {
            name1 = descVs[1]
            name2 = descVs[0]
        }
        layout.findViewById<TextView>(R.id.tvPersonajeContrapuestoUno).text = name1
        layout.findViewById<TextView>(R.id.tvPersonajeContrapuestoDos).text = name2
    }

    /**
     * Turns the separator into display text, so "Hero;Villain" becomes "Hero vs Villain".
     */
    private class ContrastFormatter : TextTransform {
        override fun apply(valorEstimulo: String) =
            valorEstimulo.replace(";", " vs ")
    }
}
