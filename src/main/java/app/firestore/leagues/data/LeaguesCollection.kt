/*
 * One place to get the "ligas" collection reference, which LeaguesDataSource uses to build its
 * query.
 */
package app.firestore.leagues.data

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore

object LeaguesCollection {

    fun getCollection(): CollectionReference {
        return FirebaseFirestore.getInstance()
            .collection("ligas")
    }
}
