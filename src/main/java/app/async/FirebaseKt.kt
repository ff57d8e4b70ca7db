/*
 * Wraps Firebase reads, listeners and transactions as Play Services Tasks and AsyncStream event
 * streams. One-shot Realtime Database reads go through rdtGetData, which runs RdtGetDataCallable
 * on the shared pool; getListAs and getValueAs chain onto that Task to convert the snapshot with
 * getValue. Live streams each register a listener inside an AsyncStream block and set a cancelable
 * that removes it again. childEventsAs is layered on rdtListListener and re-emits its raw
 * snapshots as typed events. runTransaction runs TransactionTask on the same pool.
 */
package app.async

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.QuerySnapshot

import java.util.concurrent.Executors

/**
 * Converts every Firestore document in the query result with toObject and drops documents that
 * convert to null. A null snapshot resolves to an empty list.
 */
fun <T> CollectionReference.getDocuments(clazz: Class<T>): Task<List<T>> {
    // A new list is made on each call and filled only inside the continuation, so each returned
    // Task owns its own list.
    val results = mutableListOf<T>()
    return get().onSuccessTask(object : SuccessContinuation<QuerySnapshot?, List<T>> {
        override fun then(snapshot: QuerySnapshot?): Task<List<T>> {
            snapshot?.documents?.forEach {
                val value = it.toObject(clazz)
                value?.let {
                    results.add(it)
                }
            }
            return Tasks.forResult(results)
        }
    })
}

// Blocking reads and transactions share one cached pool, whose idle threads end.
private val executor = Executors.newCachedThreadPool()

/**
 * The blocking read runs on the shared pool so the caller's thread is not held while waiting for
 * the listener.
 */
fun DatabaseReference.rdtGetData(): Task<DataSnapshot?> {
    return Tasks.call(
                executor,
                RdtGetDataCallable(this)
        )
}

/**
 * subRefPath is handed to rdtListListener as its child-name filter, so only that one direct child
 * is followed when it is given.
 */
fun <T> DatabaseReference.childEventsAs(
        clazz: Class<T>,
        subRefPath: String? = null
): AsyncStream<T> = AsyncStream { emitter ->
    val stream = rdtListListener(subRefPath)

    // Errors from the raw listener stream are passed on unchanged.
    stream.subscribe({
        emitter.emitError(it)
    }, { event ->
        val value = event.data.getValue(clazz)

        // Re-emit the same kind of event, carrying the converted value
        value?.let {
            // Children whose data converts to null are skipped, so no event of any kind is emitted
            // for them, including removals.
            when (event) {
                is MovedEvent -> emitter.emitEvent(
                        MovedEvent(
                                event.key,
                                it,
                                event.previousChildName
                        )
                )
                is AddedEvent -> emitter.emitEvent(
                        AddedEvent(
                                event.key,
                                it,
                                event.previousChildName
                        )
                )
                is ChangedEvent -> emitter.emitEvent(
                        ChangedEvent(
                                event.key,
                                it,
                                event.previousChildName
                        )
                )
                is RemovedEvent -> emitter.emitEvent(
                        RemovedEvent(
                                event.key,
                                it
                        )
                )
            }
        }
    })

    // Cancelling this typed stream cancels the inner raw stream, which removes the child listener
    // from the reference.
    emitter.setCancelable {
        stream.cancel()
    }
}

fun DatabaseReference.rdtListListener(filterChild: String?): AsyncStream<DataSnapshot> =
        AsyncStream { emitter ->
            val parentKey = key
            // Each of the four child callbacks checks matches first, so events for other nodes are
            // ignored.
            val listener = object : ChildEventListener {
                override fun onCancelled(error: DatabaseError) {
                    emitter.emitError(error.toException())
                }

                // Accepts only direct children of this reference, optionally only the one named filterChild
                private fun matches(it: DataSnapshot): Boolean {
                    // Only the parent keys are compared, not full paths, so a snapshot under
                    // another parent with the same key would also pass.
                    if (parentKey != it.ref.parent?.key) {
                        return false
                    } else if (filterChild != null) {
                        return it.key == filterChild
                    }

                    return true
                }

                override fun onChildAdded(ds: DataSnapshot, previousChildName: String?) {
                    if (!matches(ds)) {
                        return
                    }

                    emitter.emitEvent(AddedEvent(ds.key!!, ds, previousChildName))
                }

                override fun onChildChanged(ds: DataSnapshot, previousChildName: String?) {
                    if (!matches(ds)) {
                        return
                    }

                    emitter.emitEvent(ChangedEvent(ds.key!!, ds, previousChildName))
                }

                override fun onChildMoved(ds: DataSnapshot, previousChildName: String?) {
                    if (!matches(ds)) {
                        return
                    }

                    emitter.emitEvent(MovedEvent(ds.key!!, ds, previousChildName))
                }

                override fun onChildRemoved(ds: DataSnapshot) {
                    if (!matches(ds)) {
                        return
                    }

                    emitter.emitEvent(RemovedEvent(ds.key!!, ds))
                }
            }

            // The cancelable is set before the listener is added, so a cancel that comes right
            // after subscribing still removes it.
            emitter.setCancelable {
                removeEventListener(listener)
            }

            addChildEventListener(listener)
        }

/**
 * Reads the node once and converts each direct child with getValue, dropping children that convert
 * to null. A missing snapshot gives an empty list, so the Task fails only when the read fails.
 */
fun <T> getListAs(reference: DatabaseReference, clazz: Class<T>): Task<List<T>> =
        reference.rdtGetData().onSuccessTask(object : SuccessContinuation<DataSnapshot?, List<T>> {
            override fun then(snapshot: DataSnapshot?): Task<List<T>> {
                val results = snapshot?.children?.map { it.getValue(clazz) }?.filterNotNull()
                        ?: emptyList()

                return Tasks.forResult(results)
            }
        })

fun <T> DatabaseReference.valueEventsAs(clazz: Class<T>): AsyncStream<T> =
        AsyncStream { emitter ->
            val listener = object : ValueEventListener {
                // A cancelled listener is reported as an error on the stream, built from the
                // database error.
                override fun onCancelled(error: DatabaseError) {
                    emitter.emitError(error.toException())
                }

                // Every value change is reported as an added event without a previous key
                override fun onDataChange(ds: DataSnapshot) {
                    val value = ds.getValue(clazz)
                    value?.let {
                        emitter.emitEvent(AddedEvent(ds.key!!, it, null))
                    }
                }
            }

            emitter.setCancelable {
                removeEventListener(listener)
            }

            addValueEventListener(listener)
        }

/**
 * Resolves to null when the snapshot is missing or its data does not convert to clazz.
 */
fun <T> getValueAs(reference: DatabaseReference, clazz: Class<T>): Task<T?> =
        reference.rdtGetData().onSuccessTask(object : SuccessContinuation<DataSnapshot?, T?> {
            override fun then(snapshot: DataSnapshot?): Task<T?> {
                return Tasks.forResult(snapshot?.getValue(clazz))
            }

        })

/**
 * The block edits the map of children, read as clazz, in place; a node that is absent or not a map
 * is committed unchanged without calling it.
 */
fun <T> DatabaseReference.runTransaction(clazz: Class<T>, doTransaction: (MutableMap<String, T>) -> Unit): Task<Void?> {
    // The transaction runs on the shared pool through TransactionTask, like the one-shot reads,
    // and the Task's result is always null.
    return Tasks.call(
        executor,
        TransactionTask(this, clazz, doTransaction)
    )
}
