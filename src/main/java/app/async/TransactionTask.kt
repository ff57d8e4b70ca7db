package app.async

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction

class TransactionTask<T>(private val reference: DatabaseReference, private val doTransaction: (Map<String, T>.() -> Unit)) :
    BlockingCallable<Void>() {
    override fun compute() {
        reference.runTransaction(object : Transaction.Handler {
            // A transaction that finished without error but was not committed still completes with
            // a null result.
            override fun onComplete(error: DatabaseError?, committed: Boolean, snapshot: DataSnapshot?) {
                if (error != null) {
                    setError(error.toException())
                } else {
                    setResult(null)
                }
            }

            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                // Reads the node as a map of T; the block may be called more than once if the
                // server retries the transaction.
                val map = mutableData.getValue(object : GenericTypeIndicator<Map<String, T>>() {})

                if (map == null) {
                    return Transaction.success(mutableData)
                }

                this@TransactionTask.doTransaction(map)
                // Writes the same map back, so only in-place changes made by the block are stored.
                mutableData.value = map

                return Transaction.success(mutableData)
            }
        })
    }
}
