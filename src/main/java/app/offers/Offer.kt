/*
 * Holds one offer as mapped from Firestore, with its products keyed by string and the whole object
 * serializable.
 */
package app.offers

import com.google.firebase.Timestamp
import java.io.Serializable

class Offer: Serializable {
    var titulo: String? = null
    var descripcion: String? = null
    var prioridad: Int? = null
    var fechaInit: Timestamp? = null
    var fechaFin: Timestamp? = null
    var imagenPath: String? = null
    var productos: MutableMap<String, OfferProduct> = HashMap()
}
