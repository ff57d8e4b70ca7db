/*
 * Downloads every file listed under a storage reference into one local directory and reports
 * progress through optional callbacks. Listing begins in the constructor, and each listed item
 * becomes a file download tracked in pendingTasks. A success listener removes each finished task
 * and counts it, and when the list is empty onFinished fires. The first failure calls cancel(),
 * which cancels the pending downloads and runs FileDeleter over the destination directory.
 */
package app.download

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.ListResult
import com.google.firebase.storage.StorageReference
import app.logging.Logger
import app.util.file.FileDeleter
import java.io.File

class DownloadAllTask
    (private val storageRef: StorageReference, private val destinationDir: File) {

    private var onStart: ((Int) -> Unit)? = null

    private var onProgress: ((Int) -> Unit)? = null

    private var onError: ((Throwable) -> Unit)? = null

    private var onFinished: (() -> Unit)? = null

    private var cancelled = false

    // Stays null until the listing succeeds, so setCallbacks can tell whether onStart still has to
    // be replayed.
    private var totalCount: Int? = null

    private var completedCount = 0

    // Holds downloads that have started but not yet succeeded, so an empty list after a success
    // means every download is done.
    private val pendingTasks: MutableList<FileDownloadTask> = ArrayList()

    init {
        // Listing starts at construction, before any callback can be set, and setCallbacks makes
        // up for a missed onStart.
        startListing()
    }

    private fun startListing() {

        storageRef.listAll()
            .addOnSuccessListener { result ->
                handleListResult(result)
            }
            .addOnFailureListener { exception ->
                onError?.invoke(exception)
            }
    }

    private fun handleListResult(listResult: ListResult) {
        // Get the list of file references
        val items = listResult.items

        totalCount = items.size

        onStart?.invoke(totalCount ?: 0)

        // Download each file to the destination directory
        for (item in items) {

            // Once cancel() has run, no further downloads are started.
            if(cancelled) break

            val fileName: String = item.name
            val destinationFile =  File(destinationDir, fileName)

            val fileTask = item.getFile(destinationFile)

            pendingTasks.add(fileTask)

            fileTask.addOnSuccessListener(DownloadSuccessListener(fileTask, this))
            // The first failure cancels the rest, so the error is reported once.
            fileTask.addOnFailureListener { exception ->
                if (!cancelled) {
                    // cancel() runs first so that cancelled is already true when the tasks it
                    // cancels fail in turn, and their listeners stay quiet.
                    cancel()
                    onError?.invoke(exception)
                }
            }
        }
    }

    fun cancel() {
        cancelled = true
        for(task in pendingTasks) {
            task.cancel()
        }
        // Deletion errors are only logged, so cancel() never throws from this step.
        try {
            //Try to delete all downloaded files
            FileDeleter(destinationDir).deleteRecursively()
        }
        catch (e: Throwable) {
            Logger.instance.errorException("StorageDownloadAllTask", e)
        }
    }

    fun setCallbacks(onError: (Throwable) -> Unit, onProgress: (Int) -> Unit, onStart: (Int) -> Unit, onFinished: () -> Unit) {
        this.onError = onError
        this.onProgress = onProgress
        this.onStart = onStart
        this.onFinished = onFinished
        // Replays onStart when the listing finished before the callbacks were set; for example, a
        // totalCount of 4 gives onStart(4).
        totalCount?.let { onStart(it) }
    }

    private class DownloadSuccessListener(private val fileTask: FileDownloadTask, private val task: DownloadAllTask) : OnSuccessListener<FileDownloadTask.TaskSnapshot> {
        override fun onSuccess(taskSnapshot: FileDownloadTask.TaskSnapshot) {
            task.completedCount++
            task.pendingTasks.remove(fileTask)

            // Passes the number done, not a percentage: with totalCount 5, the calls receive 1, 2,
            // 3, 4 and 5.
            task.onProgress?.invoke(task.completedCount)

            // Only the success that empties the list fires onFinished.
            if (task.pendingTasks.isEmpty()) {
                task.onFinished?.invoke()
            }
        }
    }

}
