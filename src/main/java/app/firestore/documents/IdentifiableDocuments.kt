/*
 * Gives any Query the same id-pairing conversion that the per-collection data sources do, for any
 * model class. The read result passes through a SuccessContinuation, so conversion runs only after
 * a successful get, and a failure comes back unchanged in the returned Task.
 */
package app.firestore.documents

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot

/**
 * Runs the query and maps every document that converts to [clazz] into an [IdentifiableDocument]
 * carrying its id; documents that convert to null are skipped.
 */
fun <T : Any> Query.getDocumentsIds(clazz: Class<T>): Task<List<IdentifiableDocument<T>>> {
    return get()
        .onSuccessTask(object : SuccessContinuation<QuerySnapshot?, List<IdentifiableDocument<T>>> {
            override fun then(querySnapshot: QuerySnapshot?): Task<List<IdentifiableDocument<T>>> {
                val identifiableDocuments = mutableListOf<IdentifiableDocument<T>>()
                // A null snapshot, or one without a document list, yields an empty list.
                querySnapshot?.let { snapshot ->
                    snapshot.documents?.let { documents ->
                        documents.forEach { document ->
                            document.toObject(clazz)?.let { data ->
                                val id = document.id
                                identifiableDocuments.add(IdentifiableDocument(id, data))
                            }
                        }
                    }
                }
                // Wrapped in an already-completed Task because onSuccessTask expects a Task.
                return Tasks.forResult(identifiableDocuments)
            }
        })
}
