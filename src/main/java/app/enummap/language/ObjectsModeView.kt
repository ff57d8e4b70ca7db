/*
 * Loads the objects mode's stimuli from the "objetos" asset folder and shows one of them, drawn at
 * random, with Glide each time the panel is shown.
 */
package app.enummap.language

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.custom.StimulusLoader
import app.game.mode.AccessTier
import app.game.mode.GameMode
import app.stimulus.Stimulus
import com.bumptech.glide.Glide
import com.torraria.rapbattle.R

/**
 * Shows one object picture of the app's "objetos" asset folder per stimulus; the subtitle holds
 * the asset path.
 */
class ObjectsModeView(tipoPracticaModo: AccessTier) : ModeView(tipoPracticaModo, R.layout.modo_imagenes) {

    override fun loadStimulos(context: Context, tipoPracticaModo: AccessTier): List<Stimulus> {
        return StimulusLoader.loadFromAssets(context, "objetos", GameMode.OBJETOS, tipoPracticaModo)
    }

    override fun bindView(layout: View) {
        val imageView = layout.findViewById<ImageView>(R.id.ivImagen)
        Glide.with(imageView).load("file:///android_asset/" + nextStimulus().subtitle).into(imageView)
    }
}
