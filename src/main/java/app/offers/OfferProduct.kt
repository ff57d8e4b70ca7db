/*
 * Pairs a product code with a percentage inside an offer's product map.
 */
package app.offers

import java.io.Serializable

class OfferProduct: Serializable {
    var codigoProducto: String? =null
    var porcentaje: Int? = null
}
