/*
 * Practice factory for the image game mode, whose stimuli and media live in the modoImagenes
 * folder under the resources storage directory. Validation returns the string resource id of the
 * first broken rule, or null. It checks the subtitle, then text rules, then duplicates against
 * stimuli loaded from that folder at premium tier. mediaFolder prepares the folder and its
 * download, and isAvailable reports whether files are already there.
 */
package app.enummap

import android.content.Context
import app.base.BaseFragment
import app.custom.StimulusLoader
import app.dialogs.AddStimulusImageFragment
import app.download.DownloadAllTask
import app.download.resources.ResourceStorageDao
import app.enummap.language.ImagesModeView
import app.game.mode.AccessTier
import app.game.mode.GameMode
import app.practice.items.ImageStimulusItem
import app.stimulus.Stimulus
import app.storage2.StorageFolder
import app.storage2.StorageManager
import app.util.StringUtils
import com.torraria.rapbattle.R
import com.renletra.android.framework.core.errores.ErrorGeneral

class ImagePracticeFactory : PracticeFactory {

    override fun createPracticeView(tipoPracticaModo: AccessTier): ImagesModeView {
        return ImagesModeView(tipoPracticaModo)
    }

    override fun createAddFragment(valor: String?): BaseFragment {
        return AddStimulusImageFragment.create(valor ?: "", GameMode.IMAGENES)
    }

    override fun validateStimulus(context: Context, estimulo: Stimulus): Int? {
        // A blank subtitle fails first, before any text rule is checked.
        if (StringUtils.isBlank(estimulo.subtitle)) return R.string.selecciona_una_imagen
        val text = estimulo.text
        val directory = StorageManager.instance.getDirectory(StorageFolder.E_RESOURCES)
        val file = directory?.getFile("modoImagenes")

        // Rules run in order and the first failure wins: "" is empty, 25 characters is too long,
        // "mi casa" has a space, and "hola!" fails the pattern, which allows only ASCII letters,
        // digits, underscore and À through ü, so "canción" passes.
        if (text.isEmpty()) return R.string.rule_no_vacio
        else if (text.length > 24) return R.string.rule_muy_largo
        else if (text.contains(" ")) return R.string.rule_no_espacios
        else if (!text.matches(Regex("[\\w\u00c0-\u00fc]+"))) return R.string.rule_solo_basicos
        else {
            // Reached only once every text rule passes; a stimulus already in the folder's set, by
            // Stimulus equality, is reported as existing.
            val stimulusSet = StimulusLoader.loadFromFile(
                context,
                file,
                GameMode.IMAGENES,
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
        StimulusLoader.save(context, estimuloNuevo, GameMode.IMAGENES)
    }

    override fun createEditor(): ImageStimulusItem {
        return ImageStimulusItem()
    }

    /**
     * Creates the folder if missing before asking for its download task; null when the resources
     * directory is unavailable.
     */
    override val mediaFolder: DownloadAllTask?
        get() {
            val directory = StorageManager.instance.getDirectory(StorageFolder.E_RESOURCES)
            val file = directory?.getFile("modoImagenes")
            if (file != null) {
                if (!file.exists()) file.mkdirs()
                return ResourceStorageDao.downloadResource(
                    "modoImagenes",
                    file
                )
            }
            return null
        }

    /**
     * True only for an existing directory with at least one entry; a missing, non-directory or
     * empty folder gives false.
     */
    override val isAvailable: Boolean
        get() {
            val directory = StorageManager.instance.getDirectory(StorageFolder.E_RESOURCES)
            val file = directory?.getFile("modoImagenes")
            if (file != null && file.exists() && file.isDirectory) {
                val list = file.list()
                if (list != null && list.isNotEmpty()) return true
            }
            return false
        }
}
