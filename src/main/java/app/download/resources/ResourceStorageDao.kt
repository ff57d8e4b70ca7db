/*
 * Points a storage reference at the caller's folder under "resources/" and passes it to
 * downloadAll, returning the resulting DownloadAllTask for the local destination directory.
 */
package app.download.resources

import app.download.DownloadAllTask
import app.download.downloadAll
import com.google.firebase.storage.FirebaseStorage
import java.io.File

object ResourceStorageDao {

    private val mStorage = FirebaseStorage.getInstance()

    fun downloadResource(nameDir: String, destinationDir: File): DownloadAllTask {

        val storageReference = mStorage.getReference("resources/$nameDir")
        return storageReference.downloadAll(destinationDir)
    }
}
