/*
 * Reads the whole "beats" collection once and returns its documents as Beat objects paired with
 * their ids. fetchBeats chains parseSnapshot through onSuccessTask, so parsing runs only after a
 * successful read, and a failed read reaches the caller as a failed Task.
 */
package app.firestore.beats.data

import app.firestore.beats.model.Beat
import app.firestore.documents.IdentifiableDocument
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot

object BeatsDataSource {

    fun fetchBeats(): Task<List<IdentifiableDocument<Beat>>> {
        return FirebaseFirestore.getInstance()
            .collection("beats")
            .get()
            .onSuccessTask { snapshot -> parseSnapshot(snapshot) }
    }

    // Keeps only documents that convert to a Beat, paired with their ids
    private fun parseSnapshot(snapshot: QuerySnapshot?): Task<List<IdentifiableDocument<Beat>>> {
        val identifiableDocuments = ArrayList<IdentifiableDocument<Beat>>()
        // A null snapshot or document list gives an empty list, not an error.
        snapshot?.documents?.forEach { document ->
            document.toObject(Beat::class.java)?.let { data ->
                val id = document.id
                identifiableDocuments.add(IdentifiableDocument(id, data))
            }
        }
        return Tasks.forResult(identifiableDocuments)
    }
}
