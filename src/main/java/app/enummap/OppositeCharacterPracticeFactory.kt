/*
 * Practice factory for the opposed-characters mode, whose stimuli hold two names joined by a
 * semicolon. Validation puts a transform that shows the pair as "A vs B" on the new stimulus and
 * on the set loaded from the bundled list for the app's language. It rejects a pair already
 * present in either order and applies no text rules. Saving goes through StimulusLoader.
 */
package app.enummap

import android.content.Context
import app.config.Language
import app.custom.StimulusLoader
import app.dialogs.AddOpposedStimulusDialog
import app.enummap.language.ContrastCharactersMode
import app.game.mode.AccessTier
import app.game.mode.GameMode
import app.practice.items.OpposedStimulusFactory
import app.settings.getLanguage
import app.stimulus.Stimulus
import app.stimulus.TextTransform
import com.torraria.rapbattle.R
import com.renletra.android.framework.core.errores.ErrorGeneral

class OppositeCharacterPracticeFactory : PracticeFactory {

    override fun createPracticeView(tipoPracticaModo: AccessTier): ContrastCharactersMode {
        return ContrastCharactersMode(tipoPracticaModo)
    }

    override fun createAddFragment(valor: String?): AddOpposedStimulusDialog {
        return AddOpposedStimulusDialog.newInstance(
            valor,
            GameMode.PERSONAJES_CONTRAPUESTOS
        )
    }

    override fun validateStimulus(context: Context, estimulo: Stimulus): Int? {
        val formatter = OppositeTermFormatter()
        // The same formatter goes on the new stimulus, the loaded set and the reversed pair, so
        // all three are compared in one form.
        estimulo.setTransform(formatter)
        val stimulusSet = StimulusLoader.loadFiltered(
            context,
            opposingLemmaResource(context),
            GameMode.PERSONAJES_CONTRAPUESTOS,
            AccessTier.PREMIUM,
            formatter
        )
        // A match on the pair as written returns here; only otherwise is the reversed pair
        // checked.
        if (stimulusSet.contains(estimulo)) return R.string.rule_ya_existe

        // buscar también el inverso
        val split = estimulo.text.split(";")
            .toTypedArray()
        // Swaps the two halves, so "A;B" is also looked up as "B;A".
        val inverso = Stimulus(split[1] + ";" + split[0], true)
        inverso.setTransform(formatter)
        return if (stimulusSet.contains(inverso)) R.string.rule_ya_existe else null
    }

    private class OppositeTermFormatter : TextTransform {
        override fun apply(valorEstimulo: String): String {
            // Turns "A;B" into "A vs B".
            return valorEstimulo.replace(";", " vs ")
        }
    }

    @Throws(ErrorGeneral::class)
    override fun saveStimulus(context: Context, estimuloNuevo: Stimulus) {
        StimulusLoader.save(context, estimuloNuevo, GameMode.PERSONAJES_CONTRAPUESTOS)
    }

    override fun createEditor(): OpposedStimulusFactory {
        return OpposedStimulusFactory()
    }

    /**
     * As the when has no else branch, it must cover each Language value, so each language needs
     * its own lemma resource here.
     */
    private fun opposingLemmaResource(context: Context): Int {
        return when (getLanguage(context)) {
            Language.INGLES -> R.raw.lem_personajes_contrapuestos_en
            Language.ESPANOL -> R.raw.lem_personajes_contrapuestos_es
            Language.FRANCES -> R.raw.lem_personajes_contrapuestos_fr
        }
    }


}
