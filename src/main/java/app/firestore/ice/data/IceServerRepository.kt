/*
 * Fetches the "ice_servers" collection as FStrIceServer objects by handing it and the model class
 * to the getDocuments extension from app.async.
 */
package app.firestore.ice.data

import app.async.getDocuments
import app.firestore.ice.model.FStrIceServer
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore

object IceServerRepository {

    fun fetchIceServers(): Task<List<FStrIceServer>> {
        val collection = FirebaseFirestore.getInstance()
            .collection("ice_servers")
        return collection.getDocuments(FStrIceServer::class.java)
    }
}
