package app.enummap

import android.content.Context
import app.base.BaseFragment
import app.download.DownloadAllTask
import app.enummap.language.ModeView
import app.game.mode.AccessTier
import app.practice.items.StimulusViewFactory
import app.stimulus.Stimulus
import com.renletra.android.framework.core.errores.ErrorGeneral

// Panel de fragmentos para editar y validar, guardar estímulos
// Carpeta de medios (si la necesita) y su descarga
// Panel de práctica (ModeView)
interface PracticeFactory {
    /**
     * Defaults: no media folder to download and the mode is always available.
     */
    val mediaFolder: DownloadAllTask?
        get() = null

    val isAvailable: Boolean
        get() = true

    fun createPracticeView(tipoPracticaModo: AccessTier): ModeView // panel de práctica

    /**
     * Returns a string resource id naming the first broken rule, or null when the stimulus is
     * valid.
     */
    fun validateStimulus(context: Context, estimulo: Stimulus): Int?

    @Throws(ErrorGeneral::class)
    fun saveStimulus(context: Context, estimuloNuevo: Stimulus)

    fun createAddFragment(valor: String?): BaseFragment? // fragmento de inserción de estímulo

    fun createEditor(): StimulusViewFactory? // for edit and view

}
