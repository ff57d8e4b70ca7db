/*
 * Lets a storage reference start downloading its listed files into a directory.
 */
package app.download

import com.google.firebase.storage.StorageReference
import java.io.File

fun StorageReference.downloadAll(destinationDir: File): DownloadAllTask {
    return DownloadAllTask(this, destinationDir)
}
