package app.progress

import app.config.Language
import profile.ProfileInfo
import app.ranking.tasks.RankingTasks
import com.google.android.gms.tasks.Task

object VoiceCatalog {

    /**
     * Voices are taken straight from the ranking for the given language.
     */
    fun loadVoices(idioma: Language): Task<Array<ProfileInfo>> {
        return RankingTasks.getRanking(idioma)
    }

}
