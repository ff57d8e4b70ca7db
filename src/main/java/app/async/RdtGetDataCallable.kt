/*
 * Turns a one-time Realtime Database read into a BlockingCallable result. compute registers a
 * single-value listener, and the first data change or cancellation is passed to setResult or
 * setError.
 */
package app.async

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

class RdtGetDataCallable(private val reference: DatabaseReference) :
    BlockingCallable<DataSnapshot>() {

    override fun compute() {
        val listener = object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                setError(databaseError.toException())
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                setResult(dataSnapshot)
            }
        }

        reference.addListenerForSingleValueEvent(listener)
    }
}
