/*
 * Wraps a stored publication record for the feed, deriving display values such as the uploader,
 * upload date, game mode, vote averages and time since upload. It also supplies list ids and sort
 * keys, and starts downloads of its video and thumbnail. Most counts are read once at
 * construction, while addVote and addReport write back into the wrapped record. ThumbnailTask
 * caches the decoded bitmap in a field shared by every task this instance creates.
 */
package app.publications.feed.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.account.AccountSession
import app.download2.PostBytesDownloadTask
import app.download2.PostFileDownloadTask
import app.download2.PostUriLoadTask
import app.game.mode.BattleRank
import app.game.mode.GameMode
import app.game.mode.TimerDuration
import app.process.chain.BaseProcess
import app.process.chain.ErrorListener
import app.process.chain.Process
import app.process.chain.SuccessListener
import app.util.Converter
import app.util.StringUtils
import app.util.date.DateTime
import app.util.date.TimeOfDay
import app.util.sort.SortCriterion
import app.util.sort.Sortable
import app.util.sort.key.IntegerSortKey
import app.video.recycler.UriSource
import java.io.File
import java.util.Date

class Publication(private val fStrPublicacion: app.publications.model.Publication) : UriSource, Sortable {

    /**
     * VOTACIONES sorts by vote count, and NO_VISTAS by whether the current account has viewed the
     * post.
     */
    enum class SortKey : SortCriterion {
        VOTACIONES, NO_VISTAS
    }

    /**
     * Null when the record has no usuario; assigned in init.
     */
    val user: UserProfileAdapter?
    val uploadDate: DateTime by lazy { DateTime(fStrPublicacion.fechaSubida?.toDate() ?: Date()) }
    // List id of the post, taken from its document id.
    private val serverId: Long by lazy { publicationId.hashCode().toLong() }
    val publicationId: String = fStrPublicacion.id ?: ""
    val mode: GameMode by lazy { GameMode.getInstance(fStrPublicacion.modo) }
    /**
     * Null when the stored code is blank; otherwise resolved through TimerDuration.getInstance.
     */
    val stimulus: TimerDuration? by lazy {
        val code = fStrPublicacion.tiempoEstimulo
        if (StringUtils.isBlank(code)) null else TimerDuration.getInstance(code)
    }
    /**
     * Read once here, so addVote changes the record's numVotaciones but not this value or the
     * VOTACIONES sort key.
     */
    val votesCount: Int = fStrPublicacion.numVotaciones ?: 0
    /**
     * Counts every entry in vistos, including entries whose value is false, so it can exceed the
     * number of uids for which isViewedBy is true.
     */
    val viewCount: Int = fStrPublicacion.vistos.size
    /**
     * Union of votaciones and the keys of votacionCompleja; a uid in both counts once.
     */
    private val voters: MutableSet<String> = HashSet()
    private var thumbnail: Bitmap? = null

    init {
        user = if (fStrPublicacion.usuario != null) UserProfileAdapter(fStrPublicacion.usuario) else null
        voters.addAll(fStrPublicacion.votaciones)
        voters.addAll(fStrPublicacion.votacionCompleja.keys)
        // The battle duration lazy is created but never kept
        lazy { BattleRank.getInstance(fStrPublicacion.tiempoBatalla) }
    }

    /**
     * Must stay below the init block so it counts voters after both sources are added; later
     * addVote calls leave it unchanged.
     */
    val voterCount: Int = voters.size
    val localId: Long = fStrPublicacion.idLocal ?: 0

    /**
     * Mean of ptsCoherencia over votacionCompleja, passed to Converter.roundTo with 1: votes of 7
     * and 8 give 7.5, and no votes give 0.0.
     */
    val coherenceAverage: Double
        get() {
            if (fStrPublicacion.votacionCompleja.isEmpty()) {
                return 0.0
            }
            var sum = 0.0
            for (vote in fStrPublicacion.votacionCompleja.values) {
                sum += vote.ptsCoherencia
            }
            return Converter.roundTo(sum / fStrPublicacion.votacionCompleja.size, 1)
        }
    /**
     * Same method as coherenceAverage, applied to ptsFlow.
     */
    val flowAverage: Double
        get() {
            if (fStrPublicacion.votacionCompleja.isEmpty()) {
                return 0.0
            }
            var sum = 0.0
            for (vote in fStrPublicacion.votacionCompleja.values) {
                sum += vote.ptsFlow
            }
            return Converter.roundTo(sum / fStrPublicacion.votacionCompleja.size, 1)
        }
    /**
     * Same method as coherenceAverage, applied to ptsEstimulos.
     */
    val stimulusAverage: Double
        get() {
            if (fStrPublicacion.votacionCompleja.isEmpty()) {
                return 0.0
            }
            var sum = 0.0
            for (vote in fStrPublicacion.votacionCompleja.values) {
                sum += vote.ptsEstimulos
            }
            return Converter.roundTo(sum / fStrPublicacion.votacionCompleja.size, 1)
        }
    val elapsedTime: TimeOfDay
        get() {
            // When the record has no upload date, uploadDate is the construction time, so this
            // stays near zero.
            val start = uploadDate
            val end = DateTime.current()
            val diff = end.millis - start.millis
            // Anything older than a day is capped at 24 hours
            if (86400000 < diff) {
                return TimeOfDay(24, 0, 0)
            }
            // A diff of 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds,
            // i.e. 1:02:05.
            return TimeOfDay(((diff / 3600000) % 24).toInt(), (diff / 60000 % 60).toInt(), (diff / 1000).toInt() % 60)
        }

    override fun getId(): Long = serverId

    /**
     * Uses ficheroStorage, the same reference that download writes to a file.
     */
    override fun loadUri(context: Context): Process<Uri> = PostUriLoadTask(context, fStrPublicacion.ficheroStorage)

    /**
     * Returns null for any criterion other than the two SortKey values.
     */
    override fun getSortKey(keyOrdenacion: SortCriterion): app.util.sort.key.SortKey? {
        var outValue: IntegerSortKey? = null

        if (SortKey.VOTACIONES == keyOrdenacion) {
            outValue = IntegerSortKey(votesCount)
        } else if (SortKey.NO_VISTAS == keyOrdenacion) {
            val account = AccountSession.current
            // 1 when the signed-in account has viewed the post; 0 when it has not or no one is
            // signed in.
            outValue = if (account != null) IntegerSortKey(if (isViewedBy(account.uid)) 1 else 0) else IntegerSortKey(0)
        }
        return outValue
    }

    /**
     * Writes into the wrapped record and replaces any earlier report by the same uid; hasReport
     * reads this map.
     */
    fun addReport(uid: String, reporte: String) {
        fStrPublicacion.reportes[uid] = reporte
    }

    fun addVote(uid: String, newVotes: Int) {
        // A null count starts from zero: null plus 2 gives 2, and 5 plus 2 gives 7.
        fStrPublicacion.numVotaciones = if (fStrPublicacion.numVotaciones == null) newVotes else fStrPublicacion.numVotaciones!! + newVotes
        voters.add(uid)
    }

    private inner class ThumbnailTask(private val context: Context) : BaseProcess<Bitmap>() {

        override fun doProcess() {
            // A cached bitmap completes the process at once, with no download.
            if (thumbnail != null) {
                succeed(thumbnail!!)
            } else {
                val task = PostBytesDownloadTask(context, fStrPublicacion.thumbnailStorage)
                task.registerSuccess(object : SuccessListener<ByteArray> {
                    override fun onSuccess(result: ByteArray) = decodeThumbnail(result)
                })
                task.registerError(object : ErrorListener {
                    // Download errors pass through to this process unchanged.
                    override fun onError(error: Throwable) = fail(error)
                })
                task.start()
            }
        }

        private fun decodeThumbnail(bytes: ByteArray) {
            // Stored in the outer field before succeeding, so later tasks from this Publication
            // reuse it.
            thumbnail = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            succeed(thumbnail)
        }
    }

    fun createThumbnailDownload(context: Context): Process<Bitmap> = ThumbnailTask(context)

    fun download(context: Context?, file: File?): Process<Void> = PostFileDownloadTask(context, fStrPublicacion.ficheroStorage, file)

    fun hasReport(uid: String): Boolean = fStrPublicacion.reportes.containsKey(uid)

    fun isViewedBy(uid: String): Boolean {
        val value = fStrPublicacion.vistos[uid]
        // A missing uid and a false entry both read as not viewed.
        return value != null && value
    }

    fun hasVoted(uid: String): Boolean = uid in voters

    val userId: String?
        get() = user?.uid

    /**
     * False when the publication has no user.
     */
    fun isOwnedBy(uid: String): Boolean = user?.uid == uid

}
