/*
 * Common view of a purchasable product, implemented here by StaticProduct and StoreProduct.
 * currencySymbol is derived from currencyCode.
 */
package app.billing.product

import app.billing.offers.Oferta
import app.util.StringUtils
import java.util.Currency

/**
 * Representa un producto ofertado en Play Store
 */
interface Product {
    val type: ProductType
    val priceText: String
    val priceValue: Double
    val introPriceText: String?
    val introPriceValue: Double?
    val introCycles: Int?
    val freeTrialPeriod: String?
    val currencySymbol: String
        get() = Currency.getInstance(currencyCode).symbol
    /**
     * Both effective values switch to the introductory ones whenever introPriceText is not blank.
     */
    val effectivePriceText: String
        get() = if(StringUtils.isNotBlank(introPriceText)) introPriceText!! else priceText
    val effectivePriceValue: Double
        get() = if(StringUtils.isNotBlank(introPriceText)) introPriceValue!! else priceValue
    val offer: Oferta?
    val baseProduct: Product?  //Producto regular del que parte la oferta
    val currencyCode: String
}
