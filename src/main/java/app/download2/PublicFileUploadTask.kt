/*
 * Runs as an AsyncProcess whose computeResult blocks on each Firebase task in turn with
 * Tasks.await, so it cannot run on the main thread. The target folder is fixed once at
 * construction. computeResult requires a logged-in session, builds a unique storage name and
 * attaches metadata that includes the device messaging token. It then awaits the file upload,
 * followed by a thumbnail upload whose failure never affects the result.
 */
package app.download2

import android.graphics.Bitmap
import android.net.Uri
import app.account.AccountSession
import app.android.util.AndroidUtils
import app.config.Language
import app.game.mode.BattleRank
import app.game.mode.GameMode
import app.game.mode.TimerDuration
import app.logging.Logger
import app.process.chain.AsyncProcess
import app.files.FileUtils
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import com.renletra.android.framework.core.errores.ErrorGeneral
import torraria.rapbattle.aplicacion.RoostfyApplication
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Uploads a local file to the public "publicaciones" folder with game metadata, then a PNG
 * thumbnail of its first frame; the result is the file's name in that folder.
 */
class PublicFileUploadTask(
    private val idLocal: Long,
    private val nombreFichero: String,
    private val mode: GameMode?,
    private val battleTime: BattleRank?,
    private val stimulusTime: TimerDuration?,
    private val fichero: File,
    private val idioma: Language
) : AsyncProcess<String>() {

    /**
     * Assigned once in the init block to the "publicaciones" root; the file and its thumbnail are
     * both children of it.
     */
    private val storageFolder: StorageReference

    @Throws(ErrorGeneral::class)
    protected override fun computeResult(): String {

        // Without a session this throws ErrorGeneral before any token lookup or upload starts.
        val t = AccountSession.current ?: throw ErrorGeneral("No esta logueado")

        val extension = FileUtils.getExtension(nombreFichero)
        val uid = t.username

        // The name uses the username, while the "uid" metadata uses t.uid. For example, username
        // u1, a null mode and extension mp4 give "u1__<millis>.mp4", where the missing mode leaves
        // two adjacent underscores.
        val nombreFicheroStorage = uid + "_" + (mode?.name ?: "") + "_" + System.currentTimeMillis() + "." + extension

        val publicaciones = storageFolder.child(nombreFicheroStorage)

        val storageMetadata = StorageMetadata.Builder()
            .apply {
                // Null game settings are omitted from the metadata rather than written as empty
                // values.
                mode?.let { setCustomMetadata("modo", it.name) }
                battleTime?.let { setCustomMetadata("tiempoBatalla", it.name) }
                stimulusTime?.let { setCustomMetadata("tiempoEstimulo", it.name) }
                setCustomMetadata("idLocal", "" + idLocal)
                setCustomMetadata("uid", t.uid)
                setCustomMetadata("idioma", idioma.codigoIdioma)
                // This blocks until the instance ID token arrives; if fetching it fails, the
                // exception leaves computeResult and nothing is uploaded.
                setCustomMetadata("tokenFCM", Tasks
                    .await(FirebaseInstanceId.getInstance().instanceId)
                    .token
                )
            }.build()

        val uploadTask = publicaciones.putFile(Uri.fromFile(fichero), storageMetadata)

        // An upload failure propagates from here, so the thumbnail is attempted only after the
        // file is stored.
        Tasks.await(uploadTask)

        generateThumbnail(nombreFicheroStorage)

        return nombreFicheroStorage
    }


    private fun generateThumbnail(nombreFicheroStorage: String) {

        // Every error, including a failed thumbnail upload, is only logged, so the caller still
        // gets the file name.
        try {
            // create a thumbnail
            val media = AndroidUtils.getVideoFrame(

                RoostfyApplication.getInstance().appContext,
                Uri.fromFile(fichero),
                1

            )

            val stream = ByteArrayOutputStream()

            media.compress(
                Bitmap.CompressFormat.PNG,
                100,
                stream
            )

            val byteArray = stream.toByteArray()

            // The bitmap is released once its PNG bytes are copied out, before the upload is
            // awaited.
            media.recycle()

            // upload thumbnail to storage
            val thumbnailRef = storageFolder.child("$nombreFicheroStorage.thumbnail.png")
            val uploadTask = thumbnailRef.putBytes(byteArray)
            Tasks.await(uploadTask)

        } catch (t: Throwable) {

            Logger.instance.errorException(TAG, t)
        }

    }

    companion object {

        private val TAG = PublicFileUploadTask::class.java.simpleName
    }

    init {
        val storage = FirebaseStorage.getInstance()
        storageFolder = storage.getReference("publicaciones")
    }
}
