/*
 * Single entry point for ranking reads that forwards each call unchanged to the matching
 * repository and returns its Firestore Task.
 */
package app.ranking.repository

import app.config.Language
import app.ranking.model.UserProfile
import com.google.android.gms.tasks.Task

object RankingFacade {

    fun getRankingList(idioma: Language): Task<List<UserProfile>> {
        return RankingRepository.fetchRankingByLanguage(idioma)
    }

    fun getUserRanking(uid: String, idioma: Language): Task<UserProfile?> {
        return UserRankingRepository.fetchUserProfile(uid, idioma)
    }
}
