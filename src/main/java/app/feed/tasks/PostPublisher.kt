/*
 * Chain step that runs the upload first and writes the Firestore document only from the upload's
 * success listener, so no post is written for a file that failed to upload. The document id is the
 * storage name the upload returns, and the thumbnail name comes from it by appending
 * .thumbnail.png. The language read from the settings goes both to the upload and into the post as
 * its language code.
 */
package app.feed.tasks

import app.account.AccountSession
import app.beat.VideoEntry
import app.download2.PublicFileUploadTask
import app.process.chain.BaseProcess
import app.settings.getLanguage
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.renletra.android.framework.core.errores.ErrorGeneral
import torraria.rapbattle.aplicacion.RoostfyApplication
import kotlin.random.Random

/**
 * Publishes a recorded freestyle: the video and its thumbnail go to Storage, then the post is
 * written to the publications collection.
 */
class PostPublisher(private val entry: VideoEntry) : BaseProcess<Void?>() {

    override fun doProcess() {
        // A missing session or video file throws before anything is uploaded.
        val session = AccountSession.current ?: throw ErrorGeneral("No esta logueado")
        val file = entry.file ?: throw ErrorGeneral("No se puede acceder al directorio de videos")
        val language = getLanguage(RoostfyApplication.getInstance().appContext)

        PublicFileUploadTask(entry.getId(), file.name, entry.status, entry.format, entry.quality, file, language)
            .addSuccessListener { storageName ->
                val usuario = hashMapOf<String, Any?>(
                    "uid" to session.uid,
                    "nombreUsuario" to session.username,
                    "nombreGallo" to session.galloName,
                    "imagenPerfil" to session.imageName,
                    "videoPerfil" to session.avatar,
                    "descPerfil" to session.handle
                )
                // Enum fields are stored by name and may be null; _random is a fresh integer from
                // 0 up to 1999999999, and numVotaciones starts at 0.
                val post = hashMapOf<String, Any?>(
                    "modo" to entry.status?.name,
                    "tiempoBatalla" to entry.format?.name,
                    "tiempoEstimulo" to entry.quality?.name,
                    "ficheroStorage" to storageName,
                    "thumbnailStorage" to "$storageName.thumbnail.png",
                    "fechaSubida" to Timestamp.now(),
                    "idLocal" to entry.getId(),
                    "idioma" to language.codigoIdioma,
                    "usuario" to usuario,
                    "numVotaciones" to 0,
                    "_random" to Random.nextInt(0, 2000000000)
                )
                // set overwrites any document with the same storage name; an error here fails the
                // step after the upload has already succeeded.
                FirebaseFirestore.getInstance().collection("publicaciones").document(storageName).set(post)
                    .addOnSuccessListener { succeed(null) }
                    .addOnFailureListener { fail(it) }
            }
            .addErrorListener { fail(it) }
            .start()
    }
}
