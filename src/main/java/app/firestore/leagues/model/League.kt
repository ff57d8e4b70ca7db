/*
 * Holds one league document, with its start and end stored as Firestore Timestamps.
 */
package app.firestore.leagues.model

import com.google.firebase.Timestamp
import java.io.Serializable

class League: Serializable {
    var idioma: String? = null
    var nombreAux: String? = null
    var fechaInit: Timestamp? = null
    var fechaFin: Timestamp? = null
}
