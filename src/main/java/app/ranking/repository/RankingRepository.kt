/*
 * Loads one language's ranking: the Firestore query runs asynchronously and its snapshot is mapped
 * into UserProfile objects once it succeeds.
 */
package app.ranking.repository

import app.config.Language
import app.ranking.model.UserProfile
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot

// Repository for ranking-related operations
object RankingRepository {

    fun fetchRankingByLanguage(idioma: Language): Task<List<UserProfile>> {
        // Keeps profiles with puntos above 0 in that language, highest first; puntos 30, 0 and 12
        // yield [30, 12].
        val query = RankingCollections.getRankingCollection()
            .whereGreaterThan("puntos", 0)
            .whereEqualTo("idioma", idioma.codigoIdioma)
            .orderBy("puntos", Query.Direction.DESCENDING)
            .get()

        // The mapping runs only on success; a failed query fails the returned Task.
        return query.onSuccessTask(::mapQuerySnapshot)
    }

    // Converts every document of the snapshot into a UserProfile, skipping the ones that can't be read
    private fun mapQuerySnapshot(querySnapshot: QuerySnapshot?): Task<List<UserProfile>> {
        val rankingList = mutableListOf<UserProfile>()

        querySnapshot?.let {
            val documents = it.documents
            for (document in documents) {
                val userProfile = document.toObject(UserProfile::class.java)
                userProfile?.let { profile ->
                    rankingList.add(profile)
                }
            }
        }

        // Already completed Task; a null or empty snapshot yields an empty list.
        return Tasks.forResult(rankingList)
    }
}
