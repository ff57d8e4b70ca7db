/*
 * Looks up one user's ranking profile for a language; the query's snapshot becomes a single
 * UserProfile or null.
 */
package app.ranking.repository

import app.config.Language
import app.ranking.model.UserProfile
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.QuerySnapshot

object UserRankingRepository {

    fun fetchUserProfile(uid: String, idioma: Language): Task<UserProfile?> {
        val query = RankingCollections.getRankingCollection()
            .whereEqualTo("uid", uid)
            .whereEqualTo("idioma", idioma.codigoIdioma)
            .get()

        return query.onSuccessTask(::mapUserProfile)
    }

    private fun mapUserProfile(querySnapshot: QuerySnapshot?): Task<UserProfile?> {
        querySnapshot ?: return Tasks.forResult(null)

        // No orderBy is set, so if several documents share uid and language, which one comes first
        // is not fixed; no match gives null.
        val userProfile = querySnapshot.documents
            .firstOrNull()
            ?.toObject(UserProfile::class.java)

        return Tasks.forResult(userProfile)
    }
}
