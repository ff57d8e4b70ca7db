/*
 * Maps each GameMode to a PracticeFactory with a when expression that must cover every enum value,
 * so a new value fails to compile until it is mapped here. The topic, ending and taboo modes share
 * ListPracticeFactory. It keeps the mode and uses it to pick its view, add dialog and editor, to
 * validate new stimuli against the mode's current list, and to store them through StimulusLoader
 * under that mode.
 */
package app.enummap

import android.content.Context
import app.base.BaseFragment
import app.custom.StimulusLoader
import app.dialogs.AddTabooStimulusDialog
import app.dialogs.AddTextStimulusDialog
import app.enummap.language.EndingMode
import app.enummap.language.ModeView
import app.enummap.language.TabuMode
import app.enummap.language.TopicMode
import app.game.mode.AccessTier
import app.game.mode.GameMode
import app.practice.items.StimulusViewFactory
import app.practice.items.TabooStimulusFactory
import app.practice.items.TextStimulusFactory
import app.stimulus.Stimulus
import com.renletra.android.framework.core.errores.ErrorGeneral
import com.torraria.rapbattle.R

/**
 * Gives the practice factory of each game mode. Story and random modes take the default one.
 */
object ModeProviderFactory {

    @JvmField
    val instance: ModeProviderFactory = this

    /**
     * A new factory is built on every call; none is cached.
     */
    fun forMode(mode: GameMode): PracticeFactory = when (mode) {
        GameMode.LIBRE -> SentencePracticeFactory()
        GameMode.PALABRAS -> WordPracticeFactory()
        GameMode.OBJETOS -> PhrasePracticeFactory()
        GameMode.IMAGENES -> ImagePracticeFactory()
        GameMode.PERSONAJES_CONTRAPUESTOS -> OppositeCharacterPracticeFactory()
        GameMode.TEMA, GameMode.TERMINACION, GameMode.TABU -> ListPracticeFactory(mode)
        GameMode.HISTORIA, GameMode.ALEATORIO -> DefaultPracticeFactory()
    }

    /**
     * Topic, ending and taboo modes: the mode's word list plus the user's own stimuli. A taboo
     * stimulus holds its word first, then the five forbidden words, joined by ";".
     */
    private class ListPracticeFactory(private val mode: GameMode) : PracticeFactory {

        /**
         * else stands for TABU, the only other mode this private class is built with.
         */
        override fun createPracticeView(tipoPracticaModo: AccessTier): ModeView = when (mode) {
            GameMode.TEMA -> TopicMode(tipoPracticaModo)
            GameMode.TERMINACION -> EndingMode(tipoPracticaModo)
            else -> TabuMode(tipoPracticaModo)
        }

        override fun validateStimulus(context: Context, estimulo: Stimulus): Int? {
            // Only the part before the first ";" is checked, which is the main word of a taboo
            // stimulus. Example: "sol;luz;..." checks "sol". Text without ";" is checked whole.
            val text = estimulo.text.split(";")[0]
            return when {
                text.isEmpty() -> R.string.rule_no_vacio
                text.length > 24 -> R.string.rule_muy_largo
                !text.matches(Regex("[\\w\u00c0-\u00fc ]+")) -> R.string.rule_solo_basicos_y_espacio
                // Every validation loads the list again through a new view at the PREMIUM tier and
                // compares displayText without regard to case.
                createPracticeView(AccessTier.PREMIUM).getStimulos(context)
                    .any { it.displayText.equals(text, ignoreCase = true) } -> R.string.rule_ya_existe
                else -> null
            }
        }

        @Throws(ErrorGeneral::class)
        override fun saveStimulus(context: Context, estimuloNuevo: Stimulus) {
            StimulusLoader.save(context, estimuloNuevo, mode)
        }

        override fun createAddFragment(valor: String?): BaseFragment =
            if (mode == GameMode.TABU) AddTabooStimulusDialog.newInstance(valor, mode)
            else AddTextStimulusDialog.newInstance(valor, mode)

        override fun createEditor(): StimulusViewFactory =
            if (mode == GameMode.TABU) TabooStimulusFactory() else TextStimulusFactory()
    }
}
