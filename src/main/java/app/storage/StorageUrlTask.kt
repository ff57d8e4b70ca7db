package app.storage

import android.net.Uri
import app.request.UrlBuilder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Executors

/**
 * Construye de forma asíncrona la URL final del API de storage.
 */
class StorageUrlTask(val urlBuilder: UrlBuilder) {

    /**
     * Building and parsing run off the calling thread, and the result arrives through the returned
     * task.
     */
    fun fetchUri(): Task<Uri> {
        val executor = Executors.newSingleThreadExecutor()
        val task = Tasks.call(executor) {
            Uri.parse(urlBuilder.build())
        }
        executor.shutdown()
        return task
    }
}
