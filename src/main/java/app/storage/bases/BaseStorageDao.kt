package app.storage.bases

import android.net.Uri
import app.storage.StorageBasesApi
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.FirebaseStorage
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig

/**
 * Conexion a la capa de almacenamiento y obtencion de las bases musicales.
 */
object BaseStorageDao {

    /** La conexion */
    private val storage = FirebaseStorage.getInstance()

    /**
     * Obtiene la URL asociada al nombre de la base musical ingresada como parametro.
     * @param nombreBaseStorage [String]
     * @return [Task]<[Uri]>
     */
    fun getBaseUrl(nombreBaseStorage: String): Task<Uri> =
        if (EnvironmentConfig.storageConfig.isBasesFirabase) {
            // Storage objects live under the "bases" folder, so the name is the path below it,
            // with no leading slash.
            val storageReference = storage.getReference("bases/$nombreBaseStorage")
            storageReference.downloadUrl

        } else {
            // Any other configuration resolves the URL through StorageBasesApi; the caller gets a
            // Task either way.
            StorageBasesApi
                .buildBaseRequest(nombreBaseStorage)
                .fetchUri()
        }

}
