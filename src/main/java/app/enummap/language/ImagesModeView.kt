/*
 * Loads the images mode's stimuli from the "modoImagenes" entry of the resources storage
 * directory. Each time the panel is shown, Glide puts one of them, drawn at random, into the image
 * view.
 */
package app.enummap.language

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.custom.StimulusLoader
import app.game.mode.AccessTier
import app.game.mode.GameMode
import app.stimulus.Stimulus
import app.storage2.StorageFolder
import app.storage2.StorageManager
import com.bumptech.glide.Glide
import com.torraria.rapbattle.R

/**
 * Shows one image of the downloaded images folder (or a custom one) per stimulus; the subtitle
 * holds the image path.
 */
class ImagesModeView(tipoPracticaModo: AccessTier) : ModeView(tipoPracticaModo, R.layout.modo_imagenes) {

    override fun loadStimulos(context: Context, tipoPracticaModo: AccessTier): List<Stimulus> {
        // When the storage directory is unavailable, folder is null and is still passed on to
        // loadFromFile.
        val folder = StorageManager.instance.getDirectory(StorageFolder.E_RESOURCES)?.getFile("modoImagenes")
        return StimulusLoader.loadFromFile(context, folder, GameMode.IMAGENES, tipoPracticaModo)
    }

    override fun bindView(layout: View) {
        val imageView = layout.findViewById<ImageView>(R.id.ivImagen)
        // Glide loads the subtitle path asynchronously, tied to the lifecycle of the view's host.
        Glide.with(imageView).load(nextStimulus().subtitle).into(imageView)
    }
}
