package app.servicio.peticion

import app.servicio.Servicio
import com.google.firebase.FirebaseApp
import app.request.UrlBuilder

class PeticionCloudFunction(
    servicio: Servicio,
    path: String
) : UrlBuilder(versionedUrl(servicio), path) {


    companion object {

        /**
         * Returns the base URL for the current Firebase project's Cloud Functions.
         */
        private fun firebaseBaseUrl(): String {
            // One setting, the system property "backend.url", replaces the address below (runs and tests set it)
            System.getProperty("backend.url")?.let { return it }
            val firebaseApp = FirebaseApp.getInstance()
            val projectId = firebaseApp.options.projectId
            // The region is fixed here; functions deployed to another region would not be reached.
            val location = "us-central1"
            return String.format("https://%1\$s-%2\$s.cloudfunctions.net/", location, projectId)
        }

        /**
         * Builds the versioned endpoint for a given service.
         */
        private fun versionedUrl(servicio: Servicio): String {
            val base = firebaseBaseUrl()
            // Guarantees exactly one slash between base and version even if the format string
            // changes.
            val normalized = if (base.endsWith("/")) base else "$base/"
            return normalized + servicio.version + "/" + servicio.servicio
        }
    }

}
