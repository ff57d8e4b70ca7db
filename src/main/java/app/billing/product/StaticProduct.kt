/*
 * Product built entirely from values passed to its constructor, used by ProductLoader for the
 * debug lists; offer and baseProduct default to null, so a plain regular product needs neither.
 * codigo, titulo and descripcion are taken but not kept.
 */
package app.billing.product

import app.billing.offers.Oferta
import app.config.Language
import java.util.Currency

/**
 * Representa un producto estático que no necesita ser recuperado desde BillingClient
 */
class StaticProduct(tipoProducto: ProductType,
                    codigo: String,
                    titulo: String,
                    descripcion: String,
                    precio: String,
                    priceValue: Double,
                    introPriceText: String?,
                    introPriceValue: Double?,
                    introCycles: Int?,
                    freeTrialPeriod: String?,
                    override val offer: Oferta? = null,
                    override val baseProduct: Product? = null): Product {

    override val type: ProductType = tipoProducto
    override val priceText: String = precio
    override val priceValue: Double = priceValue
    override val introPriceText: String? = introPriceText
    override val introPriceValue: Double? = introPriceValue
    override val introCycles: Int? = introCycles
    override val freeTrialPeriod: String? = freeTrialPeriod
    /**
     * The currency code is not passed in; it always comes from the locale of Language.ESPANOL, and
     * currencySymbol follows from it whatever the price text shows.
     */
    override val currencyCode: String = Currency.getInstance(Language.ESPANOL.locale).currencyCode
}
