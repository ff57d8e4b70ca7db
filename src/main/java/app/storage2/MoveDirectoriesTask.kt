/*
 * Copies the files of each source directory into a folder of the same kind under a new root,
 * publishing a running file count as progress. On success the new directories are saved through
 * StorageManager; on any failure the result is false, an error toast is shown and onFail runs. The
 * original files are only marked for deletion when the virtual machine exits.
 */
package app.storage2

import android.content.Context
import android.widget.Toast
import app.android.util.AndroidUtils
import app.files.FileUtils
import app.process.chain.AsyncProcess
import app.process.chain.SuccessListener
import com.torraria.rapbattle.R
import com.renletra.android.framework.core.errores.ErrorGeneral
import java.io.File

class MoveDirectoriesTask(
    context: Context,
    private val newRoot: File,
    private val sourceDirs: Array<RoostfieDirectory>,
    val onFail: () -> Unit
) : AsyncProcess<Boolean>() {

    private var progress: Int = 0
    private val copiedDirs: ArrayList<RoostfieDirectory> = ArrayList()

    init {
        addSuccessListener(ResultListener(context))
    }

    override fun computeResult(): Boolean {
        for (actualDir in sourceDirs) {
            val folder: StorageFolder = actualDir.folder
            val newDir: RoostfieDirectory? = try {
                RoostfieDirectory(folder, newRoot)
            } catch (ignored: ErrorGeneral) {
                null
            }
            // A folder that cannot be created stops the whole move; directories copied before it
            // stay on disk but are not saved.
            if (newDir == null) {
                return false
            }
            if (!copyFiles(actualDir, newDir)) {
                return false
            }
            for (collectFile in actualDir.listFiles()) {
                collectFile.deleteOnExit()
            }
            copiedDirs.add(newDir)
        }
        return true
    }

    private fun copyFiles(actualDir: RoostfieDirectory, newDir: RoostfieDirectory): Boolean {
        for (file in actualDir.listFiles()) {
            if (!FileUtils.copyFile(file, newDir.getFile(file.name))) {
                return false
            }
            // progress counts files across all directories, so it keeps rising from one directory
            // to the next.
            publishProgress(++progress)
        }
        return true
    }

    private inner class ResultListener(private val context: Context) : SuccessListener<Boolean> {
        override fun onSuccess(b: Boolean) {
            if (!b) {
                AndroidUtils.showResourceToast(context, R.string.txt_errMov, Toast.LENGTH_LONG)
                onFail()
            } else {
                StorageManager.saveDirectories(context, copiedDirs.toTypedArray())
            }
        }
    }
}
