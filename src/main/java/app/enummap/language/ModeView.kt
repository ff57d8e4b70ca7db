/*
 * Base of the per-mode practice panels. createView loads the stimuli and inflates the layout, and
 * it must run before show and hide, which do nothing while there is no layout. Subclasses supply
 * the stimulus source and the binding, and call nextStimulus from bindView to draw one stimulus at
 * random.
 */
package app.enummap.language

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.game.mode.AccessTier
import app.stimulus.Stimulus

/**
 * Practice panel of a mode: inflates the mode's layout, loads its stimuli for the access tier and
 * binds a new stimulus each time it is shown.
 */
abstract class ModeView(private val tipoPracticaModo: AccessTier, private val layoutId: Int) {

    private var stimulos: List<Stimulus> = emptyList()

    private var layout: View? = null

    protected abstract fun loadStimulos(context: Context, tipoPracticaModo: AccessTier): List<Stimulus>

    protected abstract fun bindView(layout: View)

    /**
     * Loads afresh on each call and leaves the panel's own list untouched; ModeProviderFactory
     * calls this for its duplicate check.
     */
    fun getStimulos(context: Context): List<Stimulus> = loadStimulos(context, tipoPracticaModo)

    fun createView(context: Context): View {
        stimulos = getStimulos(context)
        return LayoutInflater.from(context).inflate(layoutId, null).also { layout = it }
    }

    /**
     * With no stimulus loaded (an empty list) the panel is shown as it stands.
     */
    fun show() {
        val view = layout ?: return
        if (stimulos.isNotEmpty()) bindView(view)
        view.visibility = View.VISIBLE
    }

    fun hide() {
        layout?.visibility = View.INVISIBLE
    }

    /**
     * random() throws on an empty list. It is reached only through bindView, which show calls only
     * when the list is not empty.
     */
    protected fun nextStimulus(): Stimulus = stimulos.random()
}
