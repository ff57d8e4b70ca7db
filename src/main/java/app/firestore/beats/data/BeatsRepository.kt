/*
 * Gives callers the beats list by passing straight through to BeatsDataSource, with no caching or
 * mapping.
 */
package app.firestore.beats.data

import app.firestore.beats.model.Beat
import app.firestore.documents.IdentifiableDocument
import com.google.android.gms.tasks.Task

object BeatsRepository {

    fun fetchBeats(): Task<List<IdentifiableDocument<Beat>>> {
        return BeatsDataSource.fetchBeats()
    }
}
