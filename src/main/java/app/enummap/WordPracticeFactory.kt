/*
 * Practice factory for the word mode, supplying the word view, a text add dialog and a text
 * editor. A new word is checked by text rules and then against the bundled word list for the app's
 * language at premium tier. The result is a string resource id for the first failure, or null.
 * Saving goes through StimulusLoader.
 */
package app.enummap

import android.content.Context
import app.base.BaseFragment
import app.config.Language
import app.custom.StimulusLoader
import app.dialogs.AddTextStimulusDialog
import app.enummap.language.WordModeView
import app.game.mode.AccessTier
import app.game.mode.GameMode
import app.practice.items.TextStimulusFactory
import app.settings.getLanguage
import app.stimulus.Stimulus
import com.torraria.rapbattle.R
import com.renletra.android.framework.core.errores.ErrorGeneral

class WordPracticeFactory : PracticeFactory {
    override fun createPracticeView(tipoPracticaModo: AccessTier): WordModeView {
        return WordModeView(tipoPracticaModo)
    }

    override fun createAddFragment(valor: String?): BaseFragment {
        return AddTextStimulusDialog.newInstance(valor, GameMode.PALABRAS)
    }

    override fun validateStimulus(context: Context, estimulo: Stimulus): Int? {

        val text = estimulo.text
        // First failed rule wins: a 30-character word with symbols reports too long, not bad
        // characters. The pattern allows ASCII letters, digits, underscore and À through ü.
        if (text.isEmpty()) return R.string.rule_no_vacio
        else if (text.length > 24) return R.string.rule_muy_largo
        else if (text.contains(" ")) return R.string.rule_no_espacios
        else if (!text.matches(Regex("[\\w\u00c0-\u00fc]+"))) return R.string.rule_solo_basicos
        else {
            // Loaded only after every text rule passes, so malformed input never reads the list.
            val stimulusSet = StimulusLoader.load(
                context,
                wordLemmaResource(context),
                GameMode.PALABRAS,
                AccessTier.PREMIUM
            )
            if (stimulusSet.contains(estimulo)) {
                return R.string.rule_ya_existe
            }
        }
        return null
    }

    @Throws(ErrorGeneral::class)
    override fun saveStimulus(context: Context, estimuloNuevo: Stimulus) {
        StimulusLoader.save(context, estimuloNuevo, GameMode.PALABRAS)
    }

    override fun createEditor(): TextStimulusFactory {
        return TextStimulusFactory()
    }

    /**
     * With no else branch the when must cover each Language value, so each language needs its own
     * word list resource here.
     */
    private fun wordLemmaResource(context: Context): Int {
        return when (getLanguage(context)) {
            Language.INGLES -> R.raw.lem_palabras_en
            Language.ESPANOL -> R.raw.lem_palabras_es
            Language.FRANCES -> R.raw.lem_palabras_fr
        }
    }
}
