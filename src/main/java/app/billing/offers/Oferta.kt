/*
 * Wraps an offer document: id, title and priority are read once at construction, while end date
 * and products are rebuilt from the document on each access.
 */
package app.billing.offers

import app.billing.product.ProductType
import app.firestore.documents.IdentifiableDocument
import app.offers.Offer
import app.util.date.DateTime

class Oferta(fStrOferta: IdentifiableDocument<Offer>) {
	private val offerData = fStrOferta
	
	val offerId = fStrOferta.id
	val title: String
	val priority: Int
	
	init {
		title = offerData.data.titulo ?: ""
		val description = offerData.data.descripcion
		val imagePath = offerData.data.imagenPath
		// A missing priority ranks last, since setOfertas keeps the lowest value.
		priority = offerData.data.prioridad ?: Int.MAX_VALUE
	}
	
	/**
	 * Retorna la fecha de finalización de la oferta.
	 */
	val endDate: DateTime
		get() =  offerData.data.fechaFin?.let {
			DateTime(it.toDate())
		} ?: DateTime.epoch()
	
	/**
	 * Retorna los productos incluidos en la oferta.
	 */
	val products: Map<ProductType, ProductOffer>
		get() {
			val map = HashMap<ProductType, ProductOffer>()
			
			for (entry in offerData.data.productos) {
				// Keys that fromCode does not recognize are skipped.
				ProductType.fromCode(entry.key)?.let {
					map[it] = ProductOffer(entry.value)
				}
			}
			
			return map
		}
}
