/*
 * Product whose values are read once from a Play Store SkuDetails when the object is built, with
 * an optional offer and the regular product it derives from. Amounts in micros are turned into
 * decimal values, and zero introductory amounts or cycles become null.
 */
package app.billing.product

import app.billing.offers.Oferta
import app.config.SubscriptionPeriod
import com.android.billingclient.api.SkuDetails

/**
 * Implementación del producto que utiliza internamente los detalles del producto recuperados
 * desde Google Play Store
 */
class StoreProduct(tipoProducto: ProductType,
                   private val skuDetails: SkuDetails,
                   override val offer: Oferta? = null,
                   override val baseProduct: Product? = null): Product {

    override val type: ProductType = tipoProducto
    private val sku: String = this.skuDetails.sku
    private val title: String = this.skuDetails.title
    private val description: String = this.skuDetails.description
    override val priceText: String = this.skuDetails.price
    /**
     * Micros are divided by one million, so 5940000 gives 5.94.
     */
    override val priceValue: Double = this.skuDetails.priceAmountMicros / 1000000.0
    override val introPriceText: String = this.skuDetails.introductoryPrice
    /**
     * A zero introductory amount means there is no introductory price, so it is stored as null,
     * and introCycles follows the same rule.
     */
    override val introPriceValue: Double? = if(this.skuDetails.introductoryPriceAmountMicros > 0) this.skuDetails.introductoryPriceAmountMicros / 1000000.0 else null
    override val introCycles: Int? = if(this.skuDetails.introductoryPriceCycles > 0) this.skuDetails.introductoryPriceCycles else null
    override val currencyCode: String = this.skuDetails.priceCurrencyCode
    override val freeTrialPeriod: String = this.skuDetails.freeTrialPeriod

    private val subscriptionType = this.skuDetails.subscriptionPeriod.let{
        SubscriptionPeriod.findByName(it)
    }

    /**
     * Gives callers the wrapped SkuDetails, which holds more than the fields copied here.
     */
    fun getSkuDetails(): SkuDetails{
        return this.skuDetails
    }
}
