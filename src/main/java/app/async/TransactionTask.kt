/*
 * Runs a Realtime Database transaction whose handler converts the node's children to a map, lets
 * the caller's block edit it, and writes it back. The outcome goes through setError on a database
 * error, otherwise through setResult(null).
 */
package app.async

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction

class TransactionTask<T>(private val reference: DatabaseReference, private val clazz: Class<T>, private val doTransaction: (MutableMap<String, T>) -> Unit) :
    BlockingCallable<Void?>() {
    override fun compute() {
        reference.runTransaction(object : Transaction.Handler {
            override fun onComplete(error: DatabaseError?, committed: Boolean, snapshot: DataSnapshot?) {
                // committed is not checked, so any completion without an error resolves with a
                // null result.
                if (error != null) {
                    setError(error.toException())
                } else {
                    setResult(null)
                }
            }

            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                if (!mutableData.hasChildren()) {
                    return Transaction.success(mutableData)
                }
                // A LinkedHashMap keeps the children in snapshot order. Every child must convert
                // to a non-null clazz value, because a null key or value throws here.
                val map = mutableData.children.associateTo(LinkedHashMap<String, T>()) { it.key!! to it.getValue(clazz)!! }

                this@TransactionTask.doTransaction(map)
                // The edited map replaces the whole node, so entries the block removed are deleted
                // and entries it added are written.
                mutableData.value = map

                return Transaction.success(mutableData)
            }
        })
    }
}
