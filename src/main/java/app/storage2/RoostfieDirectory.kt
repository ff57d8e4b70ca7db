/*
 * Represents one StorageFolder placed under a root directory, creating it on construction and
 * giving access to the files in it. Construction throws ErrorGeneral when the directory cannot be
 * made.
 */
package app.storage2

import app.files.FileUtils
import app.logging.Logger
import com.renletra.android.framework.core.errores.ErrorGeneral
import java.io.File
import java.io.IOException

class RoostfieDirectory(val folder: StorageFolder, rootFolder: File) {

    private lateinit var dir: File

    init {
        ensureDirectory(rootFolder)
    }

    private fun ensureDirectory(rootFolder: File) {
        dir = File(rootFolder, folder.nombre)
        // A .nomedia marker is only written when the directory is newly created; an existing
        // directory is left as it is.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw ErrorGeneral("NO SE HA PODIDO CREAR EL DIRECTORIO " + folder.nombre)
            }
            if (folder.nomedia) {
                val nomediaFile = File(dir, ".nomedia")
                if (!nomediaFile.exists()) {
                    var nomediaCreado = false
                    try {
                        nomediaCreado = nomediaFile.createNewFile()
                    } catch (ignored: IOException) {
                    }
                    // A failed marker creation is logged and does not stop construction.
                    if (!nomediaCreado) {
                        Logger.warn(TAG, "FALLO EN LA CREACION DE .nomedia [" + folder.nombre + "]")
                    }
                }
            }
        }
    }

    fun getFile(name: String): File {
        return File(dir, name)
    }

    fun getUniqueFile(name: String): File {
        return getFile(FileUtils.uniqueFileName(name, dir))
    }

    fun listFiles(): Array<File> {
        // File.listFiles returns null when the path is not a readable directory, which becomes an
        // empty array.
        return dir.listFiles() ?: emptyArray()
    }

    companion object {
        private val TAG = RoostfieDirectory::class.java.getName()
    }
}
