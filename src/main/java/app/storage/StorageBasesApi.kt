package app.storage

import java.net.URLEncoder

/**
 * Acceso a los endpoints de bases del API de Storage.
 */
object StorageBasesApi {

    /**
     * Construye la solicitud de una base.
     */
    fun buildBaseRequest(baseName: String): StorageUrlTask {
        // The placeholder name must match the key given to putPathParam below.
        val urlBuilder = StorageApi.buildRequest("bases/{baseName}").apply {
            // URLEncoder encodes spaces as "+" for form data; replacing them with "%20" keeps
            // spaces valid inside a path segment, so "my base" becomes "my%20base".
            putPathParam("baseName", URLEncoder.encode(baseName, "UTF-8").replace("+", "%20"))
        }
        return StorageUrlTask(urlBuilder)
    }
}
