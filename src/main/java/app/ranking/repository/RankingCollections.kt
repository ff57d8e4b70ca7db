/*
 * Gives the Firestore "ranking" collection from the default instance; both ranking repositories
 * build their queries from it.
 */
package app.ranking.repository

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore

object RankingCollections {
    // ranking collection
    fun getRankingCollection(): CollectionReference {
        return FirebaseFirestore.getInstance().collection("ranking")
    }
}
