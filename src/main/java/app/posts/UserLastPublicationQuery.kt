/*
 * Looks up one publication whose usuario.uid matches the given uid and returns it with its
 * document id, or null when none matches. The Firestore query runs first, and its snapshot is
 * mapped in a follow-up task.
 */
package app.posts

import app.publications.model.Publication
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.QuerySnapshot
import com.renletra.android.framework.core.errores.ErrorGeneral

class UserLastPublicationQuery(private val uid: String) {

    private fun toPublication(taskSnapshot: QuerySnapshot?): Task<Publication?> {
        if (taskSnapshot == null) {
            return Tasks.forResult(null)
        } else {
            val documents = taskSnapshot.documents
            if (documents.isEmpty()) {
                return Tasks.forResult(null)
            } else {
                val document = documents[0]

                val p = document.toObject(Publication::class.java)
                return if (p != null) {
                    p.id = document.id
                    return Tasks.forResult(p)
                } else {
                    // A matching document that cannot be mapped fails the task instead of
                    // returning null, so callers can tell a user with no publication from an
                    // unreadable one.
                    return Tasks.forException(ErrorGeneral("No se puede parsear la publicacion;; $document"))
                }
            }
        }
    }

    private fun fetchUserSnapshot(): Task<QuerySnapshot> {
        return PublicationRefs.publicationsCollection()
            .whereEqualTo("usuario.uid", uid)
            .limit(1)
            .get()
    }

    fun fetchPublication(): Task<Publication?> {
        return fetchUserSnapshot().onSuccessTask { toPublication(it) }
    }
}
