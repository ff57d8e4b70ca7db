/*
 * Queries the ofertas collection through one shared reference and returns matching offers, each
 * paired with its document id.
 */
package app.offers

import app.firestore.documents.IdentifiableDocument
import app.firestore.documents.getDocumentsIds
import com.google.android.gms.tasks.Task
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore

object OfferRepository {
    private val collectionRef = FirebaseFirestore.getInstance().collection("ofertas")

    // Offers whose end date has not passed yet
    fun fetchActiveOffers(): Task<List<IdentifiableDocument<Offer>>> {
        // Compares with the device clock at call time; the check is strict, so an offer ending
        // exactly now is excluded, and Firestore skips documents without fechaFin.
        val query = collectionRef.whereGreaterThan("fechaFin", Timestamp.now())

        return query.getDocumentsIds(Offer::class.java)
    }
}
