package app.download.users

import android.graphics.Bitmap
import android.net.Uri
import app.account.AccountSession
import app.android.util.AndroidUtils
import app.logging.Logger
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import com.renletra.android.framework.core.errores.ErrorGeneral
import torraria.rapbattle.aplicacion.RoostfyApplication
import java.io.ByteArrayOutputStream
import java.io.File

object UserStorageDao {

    private val storage = FirebaseStorage.getInstance()

    /**
     * Sube la imagen en forma de array de bytes a su respectivo storage
     * @param nombreImagen [String]
     * @param data [ByteArray]
     * @return [Task]<[Void]>
     */
    @JvmStatic
    fun uploadImage(nombreImagen: String, data: ByteArray): Task<Void?> {

        // Without a session the returned Task fails with ErrorGeneral instead of uploading
        // anonymously.
        return AccountSession.current?.let { t ->

            storage
                .getReference("imagenesUsuarios")
                .child(nombreImagen)
                .putBytes(data, StorageMetadata.Builder()
                    .apply { setCustomMetadata("uid", t.uid) }
                    .build()
                )
                .continueWithTask { task ->
                    // propaga el error de la subida, si lo hay
                    val exception = task.exception
                    // Maps the upload result to Void so callers see only success or the upload's
                    // exception.
                    if (exception == null) Tasks.forResult<Void?>(null)
                    else Tasks.forException<Void?>(exception)
                }

        } ?: Tasks.forException(ErrorGeneral("No esta logueado"))

    }

    /**
     * Sube el video a su respectivo storage y una miniatura asociada.
     * @param nombreVideo [String]
     * @param file [File]
     * @return [Task]<[Void]>
     */
    @JvmStatic
    fun uploadVideo(nombreVideo: String, file: File): Task<Void?> {

        // Returns a failed Task rather than throwing when nobody is signed in.
        val t = AccountSession.current ?: return Tasks.forException(ErrorGeneral("No esta logueado"))

        val storageFolder = storage.getReference("videosUsuarios")
        val videoRef = storageFolder.child(nombreVideo)

        val uploadTask = videoRef
            .putFile(Uri.fromFile(file), StorageMetadata.Builder()
                .apply { setCustomMetadata("uid", t.uid) }
                .build()
            )

        // The thumbnail starts only after the video succeeds and is not part of the returned Task,
        // which can complete before the thumbnail is uploaded.
        uploadTask.addOnSuccessListener { uploadThumbnail(nombreVideo, file, storageFolder) }

        return uploadTask.continueWithTask { task ->
            // propaga el error de la subida, si lo hay
            val exception = task.exception
            if (exception == null) Tasks.forResult<Void?>(null)
            else Tasks.forException<Void?>(exception)
        }
    }


    /**
     * Devuelve la URL asociada a la imagen de usuario correspondiente.
     * @param nombreImagen [String]
     * @return [Task]<[Uri]>
     */
    @JvmStatic
    fun getImageUrl(nombreImagen: String): Task<Uri> {

        // Reads are not gated by the session, unlike uploads and deletes.
        return storage
            .getReference("imagenesUsuarios")
            .child(nombreImagen)
            .downloadUrl
    }

    /**
     * Devuelve la URL asociada al video de usuario correspondiente.
     * @param nombreVideo [String]
     * @return [Task]<[Uri]>
     */
    @JvmStatic
    fun getVideoUrl(nombreVideo: String): Task<Uri> {

        return storage
            .getReference("videosUsuarios")
            .child(nombreVideo)
            .downloadUrl
    }

    /**
     * Devuelve la URL asociada a la miniatura correspondiente al video de usuario correspondiente.
     * @param nombreVideo [String]
     * @return [Task]<[Uri]>
     */
    @JvmStatic
    fun getVideoThumbnailUrl(nombreVideo: String): Task<Uri> {

        // Must match the name built by uploadThumbnail: the video name plus ".thumbnail.png".
        return storage
            .getReference("videosUsuarios")
            .child("$nombreVideo.thumbnail.png")
            .downloadUrl
    }

    /**
     * Elimina el video correspondiente del storage y su miniatura asociada.
     * @param nombreVideo [String]
     * @return [Task]<[Void]>
     */
    @JvmStatic
    fun deleteVideo(nombreVideo: String): Task<Void?> {

        // The session is only checked to exist; its value is not used.
        return AccountSession.current?.let { _ ->

            val storageFolder = storage.getReference("videosUsuarios")
            val videoRef = storageFolder.child(nombreVideo)

            // The thumbnail is removed only after the video delete succeeds, and its outcome never
            // affects the returned Task.
            videoRef
                .delete()
                .addOnSuccessListener { deleteThumbnail(nombreVideo, storageFolder) }

        } ?: Tasks.forException(ErrorGeneral("No esta logueado"))

    }

    /**
     * Any failure here is logged and swallowed, so the video stays uploaded without a thumbnail.
     */
    private fun uploadThumbnail(nombreFicheroStorage: String, file: File, storageFolder: StorageReference) {

        try {
            // create a thumbnail
            val media = AndroidUtils.getVideoFrame(RoostfyApplication.getInstance().appContext, Uri.fromFile(file), 1)

            val stream = ByteArrayOutputStream()

            media.compress(
                Bitmap.CompressFormat.PNG,
                100,
                stream
            )

            val byteArray = stream.toByteArray()

            media.recycle()

            // upload thumbnail to storage
            val thumbnailRef = storageFolder.child("$nombreFicheroStorage.thumbnail.png")
            // Runs from the upload's success listener on the main thread, where a task can't be
            // awaited, so a failed thumbnail upload is logged from its own listener.
            thumbnailRef.putBytes(byteArray).addOnFailureListener { e ->
                Logger.instance.errorException(UserStorageDao::class.java.simpleName, e)
            }

        } catch (t: Throwable) {

            Logger.instance.errorException(UserStorageDao::class.java.simpleName, t)
        }

    }

    /**
     * Failures are logged only; a missing thumbnail does not undo the video deletion.
     */
    private fun deleteThumbnail(nombreFicheroStorage: String, storageFolder: StorageReference) {

        try {
            val thumbnailRef = storageFolder.child("$nombreFicheroStorage.thumbnail.png")
            // se invoca desde un listener en el hilo principal, donde no se puede esperar la tarea
            thumbnailRef.delete()
                .addOnFailureListener { e ->
                    Logger.instance.errorThrowable(UserStorageDao::class.java.simpleName, e)
                }
        } catch (t: Throwable) {
            Logger.instance.errorThrowable(UserStorageDao::class.java.simpleName, t)
        }

    }
}
