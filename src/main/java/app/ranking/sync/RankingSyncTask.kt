package app.ranking.sync

import android.content.Context
import app.process.chain.BaseProcess
import app.progress.ProgressCache
import app.settings.getLanguage

/**
 * Tarea que sincroniza el ranking de los usuarios.
 */
class RankingSyncTask internal constructor(private val context: Context) : BaseProcess<Void?>() {

    /**
     * Obtiene el ranking para el idioma configurado.
     */
    override fun doProcess() {
        // The language is read from settings on each run, so a change applies to the next sync.
        val idioma = getLanguage(context)

        // The process completes only through one of these listeners; succeed passes null because
        // the result type is Void?.
        ProgressCache.getInstance().fetch(idioma)
        .addErrorListener { e -> fail(e) }
        .addSuccessListener { succeed(null) }
        .start()
    }
}
