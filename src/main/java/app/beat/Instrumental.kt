/*
 * Adapts a locally stored instrumental row for display, sorting and playback. Most values are
 * copied from the row at construction, while author, type and logo name are worked out on each
 * read. The logo name comes from looking up the matching base through InstrumentalManager.
 * getLocalFile finds the file inside the StorageManager directory.
 */
package app.beat

import android.net.Uri
import app.android.util.AndroidUtils
import app.config.Genre
import app.instrumental.sync.InstrumentalManager
import lib.recycler.items.Displayable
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
import torraria.rapbattle.aplicacion.RoostfyApplication
import torraria.rapbattle.baseddatos.tablas.StrInstrumentales
import java.io.File

class Instrumental(
	private val strInstrumental: StrInstrumentales
) : TaskInfo, Displayable, Sortable {
	
	private val instrumentalId = strInstrumental.instrumentalId
	private val codigo: String = strInstrumental.fileUrl
	private val nombre: String = strInstrumental.title
	/**
	 * Codes beginning with "U" mark non-free instrumentals; for example, "U12" is not free while
	 * "12" is.
	 */
	private val free = !this.codigo.startsWith("U")
	private val premium = strInstrumental.isFavorite
	private val fichero: String = strInstrumental.filePath
	/**
	 * Properties are initialised in declaration order, so nombre is already set when getLabel runs
	 * here; moving this line above nombre would read an unset field.
	 */
	private val displayName = getLabel()
	
	enum class InstrumentalSortOrder : SortCriterion {
		AUTOR
	}
	
	override fun getDisplayText(): String {
		return displayName
	}
	
	/**
	 * Ignores keyOrdenacion and lets the one-character prefix do the grouping: a paid item with
	 * author "Beta" gets "1Beta" and a free one gets "0Beta".
	 */
	override fun getSortKey(keyOrdenacion: SortCriterion): SortKey {
		val free = this.isFree
		val author = this.author
		// Free ones first, then those with an author, unknown authors last
		return StringSortKey((if (free) "0" else (if (StringUtils.isBlank(strInstrumental.author)) "2" else "1")) + author)
	}
	
	val codigo2: String
		@JvmName("getCodigo") get() = codigo
	
	fun getLocalFile(): File? {
		val directory = StorageManager.getInstance().getDirectory()
		return directory?.getFile(this.fichero)
	}
	
	fun fetchLogoUrl(): Task<Uri>? {
		if (StringUtils.isNotBlank(nombreLogoStorage)) {
			val firebaseStorage = FirebaseStorage.getInstance()
			return firebaseStorage
				.getReference("logosProductores/" + nombreLogoStorage)
				.downloadUrl
		}
		return null
	}
	
	fun getFichero(): String {
		return fichero
	}
	
	override fun getId(): Long {
		return instrumentalId
	}
	
	override fun getLabel(): String {
		return nombre
	}
	
	/**
	 * Only free instrumentals have a logo. The code is parsed as an integer to find the matching
	 * base, and null is returned when no base is found.
	 */
	val nombreLogoStorage: String?
		get() {
			if (!this.isFree) {
				return null
			}
			val beat = InstrumentalManager.getInstance().findBase(codigo.toInt())
			return beat?.nombreLogoStorage
		}
	
	val author: String
		get() {
			var potentialAuthor = strInstrumental.author
			if (StringUtils.isBlank(potentialAuthor)) {
				potentialAuthor = AndroidUtils.getString2(
					RoostfyApplication.getInstance().appContext,
					R.string.txtDesconocido
				)
			}
			return potentialAuthor
		}
	
	val type: Genre
		@JvmName("getTipo") get() = Genre.getInstance(strInstrumental.genre)
	
	val isFree: Boolean
		@JvmName("getFree") get() = free
	
	val isPremium: Boolean
		@JvmName("getPremium") get() = premium
	
}
