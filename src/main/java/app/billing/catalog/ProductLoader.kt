/*
 * Loads the products the app offers and publishes them as an array through the BaseProcess succeed
 * or fail calls. doProcess takes one of three paths: an empty result when the product map is
 * empty, a fixed list of StaticProduct in debug builds, or an asynchronous subscription details
 * query to the BillingClient whose results buildProductList turns into StoreProduct objects. On
 * both the debug and the store path, OfertasManager.currentOffer decides whether the offer version
 * of a product is published in place of the regular one, with the regular product attached as its
 * baseProduct. The store query sends the keys of the product map as SKUs, while buildProductList
 * looks up regular products by the ids BillingManager gives for each ProductType.
 */
package app.billing.catalog

import app.billing.BillingManager
import app.billing.offers.Oferta
import app.billing.offers.OfertasManager
import app.billing.product.Product
import app.billing.product.ProductType
import app.billing.product.StaticProduct
import app.billing.product.StoreProduct
import app.config.BuildType
import app.process.chain.BaseProcess
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.renletra.android.framework.core.errores.ErrorGeneral
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig

/**
 * Recupera los detalles de los productos ofertados en la aplicación
 */
class ProductLoader(private val mBillingClient: BillingClient,
                    private val listaProductos: Map<String, ProductType>): BaseProcess<Array<Product>>() {

    /**
     * Ejecuta el proceso
     */
    override fun doProcess() {
        // An empty map publishes an empty array at once, without using the billing client.
        if(listaProductos.isEmpty()){
            succeed(emptyArray())
        }else {
            // Debug builds never query the store, so the result depends only on whether an offer
            // is currently active.
            if (EnvironmentConfig.getInstance().buildType == BuildType.debug) {
                val products = createDebugProductList()
                succeed(products)
            } else {
                // Only the map's keys are sent, queried as subscriptions; the ProductType values
                // of the map are not used on this path.
                val params = SkuDetailsParams.newBuilder()
                        .setSkusList(ArrayList(listaProductos.keys))
                        .setType("subs")

                //Recuperar los detalles de los productos
                mBillingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
                    val respCode = billingResult.responseCode
                    // A null details list counts as failure even with an OK code, while OK with an
                    // empty list succeeds with whatever buildProductList finds, possibly an empty
                    // array.
                    if (respCode == BillingResponseCode.OK && skuDetailsList != null) {
                        //Publicar la lista de productos
                        val products = buildProductList(skuDetailsList)
                        succeed(products)
                    } else {
                        //Publicar el error
                        val error = ErrorGeneral(""""
                    
                    Error al recuperar la lista de productos: 
                    Lista: ${listaProductos}
                    Response code: $respCode 
                    SkuDetailsList: ${ skuDetailsList !=null }
                    Debug msg: ${billingResult.debugMessage}
                    """)

                        // The published error holds the requested map, the response code, whether
                        // a list came back and the client's debug message.
                        fail(error)
                    }

                }
            }
        }
    }

     /**
      * Offer version of the annual debug product: it has the same code as createDebugAnnualAlt but
      * is priced 5.94 instead of 11.88, and that regular product is attached as baseProduct.
      */
     private fun createDebugAnnualWithBase(): Product{
        return StaticProduct(
                tipoProducto = ProductType.SUS_ANUAL,
                codigo = "sus_anual_debug",
                titulo = "Suscripcion anual debug",
                descripcion = "Suscripcion anual debug",
                precio = "5.94 €",
                priceValue = 5.94,
                introPriceText = null,
                introPriceValue = null,
                introCycles = null,
                freeTrialPeriod = null,
                offer = OfertasManager.currentOffer,
                baseProduct = createDebugAnnualAlt()
        )
    }

    /**
     * Regular monthly debug product, with no offer and no base product.
     */
    private fun createDebugMonthly(): Product{
        return StaticProduct(
                tipoProducto = ProductType.SUS_MENSUAL,
                codigo = "sus_men_debug",
                titulo = "Suscripcion mensual debug",
                descripcion = "Suscripcion mensual debug",
                precio = "1.99 €",
                priceValue = 1.99,
                introPriceText = null,
                introPriceValue = null,
                introCycles = null,
                freeTrialPeriod = null
        )
    }

    /**
     * Offer version of the monthly product: the regular price stays 1.99, but an introductory
     * price of 0.99 for 3 cycles makes effectivePriceValue 0.99; the regular monthly product is
     * its base.
     */
    private fun createDebugMonthlyWithTrial(): Product{
        return StaticProduct(
            tipoProducto = ProductType.SUS_MENSUAL,
            codigo = "sus_men_debug",
            titulo = "Suscripcion mensual debug",
            descripcion = "Suscripcion mensual debug",
            precio = "1.99 €",
            priceValue = 1.99,
            introPriceText = "0.99 €",
            introPriceValue = 0.99,
            introCycles = 3,
            freeTrialPeriod = null,
            offer = OfertasManager.currentOffer,
            baseProduct = createDebugMonthly()
        )
    }

    /**
     * Always returns one monthly and one annual product; with an active offer both are offer
     * versions linked to their regular products.
     */
    private fun createDebugProductList(): Array<Product>{
        return if(OfertasManager.currentOffer != null){
            arrayOf(  createDebugMonthlyWithTrial(), createDebugAnnualWithBase())
        }else{
           //return array of monthly product and regular annual product
            arrayOf(  createDebugMonthly(),  createDebugAnnualAlt())
        }
    }

    /**
     * Construye la lista de productos correspondiente a los [SkuDetails] proporcionados
     */
    private fun buildProductList(list: List<SkuDetails>): Array<Product> {
        // Walks every ProductType in declaration order, so the result holds at most one product
        // per type, monthly before annual; a type with neither an offer nor a regular match is
        // left out.
        val products = mutableListOf<Product>()
        for (type in ProductType.values()) {
            val currentOffer: Oferta? = OfertasManager.currentOffer
            val offerProduct = currentOffer?.products?.get(type)
            // offer is non-null only when the current offer has an entry for this type.
            val offer = if(offerProduct != null) OfertasManager.currentOffer else null

            //Recuperar el producto regular
            val productId = BillingManager.getInstance().getProductId(type)
            // The regular product is found only if BillingManager's id for this type was among the
            // SKUs returned by the query.
            val skuDetails = findSkuDetails(productId, list)
            val baseProduct = skuDetails?.let { StoreProduct(type, it) }

            //Recuperar el producto ofertado
            if(offer != null){
                val offerProduct = offer.products?.get(type)
                val offerSkuDetails = offerProduct?.productCode?.let{ findSkuDetails(it, list) }
                // Example: if the offer maps SUS_MENSUAL to a code whose details came back, an
                // offer StoreProduct is added with the regular monthly product as base, which is
                // null if the regular id was not returned; otherwise the regular product alone is
                // added.
                if(offerSkuDetails != null){
                    products.add(StoreProduct(type, offerSkuDetails,
                        offer,
                        baseProduct))
                }else if(baseProduct != null){
                    products.add(baseProduct)
                }

            }else if(baseProduct != null){
                products.add(baseProduct)
            }
        }
        return products.toTypedArray()
    }

    private fun findSkuDetails(sku: String, list: List<SkuDetails>): SkuDetails?{
        // Matches the SKU exactly; with duplicates the first wins, and null means the SKU was not
        // returned.
        return list.firstOrNull{  it.sku == sku }
    }

    /**
     * Regular annual debug product at 11.88, also used as the base of the offer annual product.
     */
    private fun createDebugAnnualAlt(): Product{
        return StaticProduct(
                tipoProducto = ProductType.SUS_ANUAL,
                codigo = "sus_anual_debug",
                titulo = "Suscripcion anual debug",
                descripcion = "Suscripcion anual debug",
                precio = "11.88 €",
                priceValue = 11.88,
                introPriceText = null,
                introPriceValue = null,
                introCycles = null,
                freeTrialPeriod = "-"
        )
    }

}
