package app.billing.offers

import app.offers.OfferProduct

/**
 * Throws if the product code is null; a missing percentage becomes 0.
 */
class ProductOffer(fstrProductoOferta: OfferProduct) {
	/**
	 * Código del producto.
	 */
	val productCode = fstrProductoOferta.codigoProducto!!
	
	/**
	 * Desconto en porcentaje.
	 */
	val percentage = fstrProductoOferta.porcentaje ?: 0
}
