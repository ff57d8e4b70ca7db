/*
 * Pairs a converted Firestore document body with its document id.
 */
package app.firestore.documents

data class IdentifiableDocument<out T>(
    val id: String,
    val data: T
)
