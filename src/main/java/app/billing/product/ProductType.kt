/*
 * Two subscription types; fromCode returns null instead of throwing when the name matches neither.
 */
package app.billing.product

enum class ProductType {
    SUS_MENSUAL,
    SUS_ANUAL;

    companion object {
        fun fromCode(name: String) : ProductType?{
            var product: ProductType? = null
            try{
                product = valueOf(name)
            }catch (e: Throwable){}
            return product
        }
    }

}
