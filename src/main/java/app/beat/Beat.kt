/*
 * Wraps a Firestore beat document for the app's lists and downloads. Its getters read the
 * document's data and put defaults in place of missing fields. getSortKey orders beats by
 * producer. createDownload returns a process that copies the beat's storage file into the local
 * beats directory under fileName. Logo and file URLs are fetched as Firebase Storage tasks.
 */
package app.beat

import android.net.Uri
import app.android.util.AndroidUtils
import app.config.Genre
import app.firestore.beats.model.Beat as DatabaseBeat
import app.firestore.documents.IdentifiableDocument
import app.process.chain.BaseProcess
import app.process.chain.Process
import app.storage.bases.BaseStorageDao
import app.storage2.StorageManager
import app.tasks3.TaskInfo
import app.util.StringUtils
import app.util.sort.Sortable
import app.util.sort.SortCriterion
import app.util.sort.key.SortKey
import app.util.sort.key.StringSortKey
import com.torraria.rapbattle.R
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.FirebaseStorage
import com.renletra.android.framework.core.errores.ErrorGeneral
import torraria.rapbattle.aplicacion.RoostfyApplication
import java.io.File

class Beat(
	private val identifiableDocument: IdentifiableDocument<DatabaseBeat>
) : TaskInfo, Sortable {
	
	/**
	 * Parsed once at construction, so a document id that is not a decimal number makes the
	 * constructor throw NumberFormatException.
	 */
	private val beatId = identifiableDocument.id.toLong()
	
	enum class BeatSortOrder : SortCriterion {
		PRODUCTOR
	}
	
	fun createDownload(): Process<File> {
		return DownloadTask(this)
	}
	
	override fun getSortKey(keyOrdenacion: SortCriterion): SortKey? {
		return when (keyOrdenacion) {
			// A blank producer gets the key "zzz", so it compares after most real producer names;
			// any other criterion yields no key.
			BeatSortOrder.PRODUCTOR ->
				StringSortKey(
					if (StringUtils.isBlank(identifiableDocument.data.productor)) {
						// Ponerlo al final
						"zzz"
					} else {
						productor2
					}
				)
			else -> null
		}
	}
	
	val codigo2: Int
		get() = identifiableDocument.data.codigo ?: 0
	val documentId: String
		get() = identifiableDocument.id
	
	/**
	 * Falls back to an empty string when the document has no storage file, and DownloadTask and
	 * fetchFileUrl then use that as the path.
	 */
	val ficheroStorage2: String
		get() = identifiableDocument.data.ficheroStorage ?: ""
	
	val inicioBeat2: Int?
		get() = identifiableDocument.data.inicioBeat
	
	override fun getId(): Long {
		return beatId
	}
	
	override fun getLabel(): String {
		return identifiableDocument.data.nombre ?: ""
	}
	
	/**
	 * Returns null instead of a task when no logo name is set; otherwise it asks Storage for the
	 * download URL under logosProductores/.
	 */
	fun fetchLogoUrl(): Task<Uri>? {
		if (StringUtils.isNotBlank(nombreLogoStorage)) {
			val firebaseStorage = FirebaseStorage.getInstance()
			return firebaseStorage
				.getReference("logosProductores/" + nombreLogoStorage)
				.downloadUrl
		}
		return null
	}
	
	/**
	 * Built from label and producer. For example, a beat named "Noche" with no producer becomes
	 * "Noche--", then the localized unknown text, then ".mp3".
	 */
	val fileName: String
		get() = getLabel() + "--" + this.productor2 + ".mp3"
	
	val nombreLogoStorage: String?
		get() = identifiableDocument.data.logoStorage
	
	val premium2: Boolean
		get() = identifiableDocument.data.premium
	
	val productor2: String
		get() {
			return if (StringUtils.isBlank(identifiableDocument.data.productor)) {
				AndroidUtils.getString2(
					RoostfyApplication.getInstance().appContext,
					R.string.txtDesconocido
				)
			} else {
				identifiableDocument.data.productor!!
			}
		}
	
	val type: Genre
		get() = Genre.getInstance(identifiableDocument.data.tipo)
	
	fun fetchFileUrl(): Task<Uri> {
		// Conseguir la nueva ruta
		return BaseStorageDao.getBaseUrl(ficheroStorage2)
	}
	
	/**
	 * Downloads the file at Storage path bases/ plus ficheroStorage2. It fails at once if the
	 * beats directory is unavailable; otherwise it completes with the local File or with the
	 * Storage error.
	 */
	private class DownloadTask(
		private val descargable: Beat
	) : BaseProcess<File>() {
		override fun doProcess() {
			val fileName = descargable.fileName
			
			val directory = StorageManager.getInstance().getDirectory()
			if (directory == null) {
				fail(ErrorGeneral("No se puede acceder al directorio de bases"))
				return
			}
			
			val file = directory.getFile(fileName)
			
			// Obtener una referencia al Firebase Storage y al archivo
			val storageRef = FirebaseStorage.getInstance().getReference("bases/" + this.descargable.ficheroStorage2)
			
			val task = storageRef.getFile(file)
			task.addOnFailureListener { fail(it) }
			task.addOnSuccessListener { succeed(file) }
		}
	}
	
}
