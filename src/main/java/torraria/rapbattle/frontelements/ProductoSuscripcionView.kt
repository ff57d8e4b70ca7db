/*
 * Inflates item_producto_suscripcion into this RelativeLayout and fills a product card through
 * setters: a title chosen from ProductType, a price, two struck-through prices and a billing
 * description. Construction binds every child view and then hides the offer badge, the
 * gradient_dorado background and the lyAhorra card. showOferta reveals the badge only when the
 * Oferta has an entry for the given type, and showAhorra reveals lyAhorra on its own. All setters
 * may be called in any order once the constructor returns.
 */
package torraria.rapbattle.frontelements

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.torraria.rapbattle.R

import app.billing.offers.Oferta
import app.billing.offers.ProductOffer
import app.billing.product.ProductType

class ProductoSuscripcionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs) {

    /**
     * All nine lateinit view fields are assigned by bindViews during init, so every public method
     * can use them once construction is done.
     */
    private lateinit var lyFondoOferta: RelativeLayout
    private lateinit var lyOferta: CardView
    private lateinit var tvOferta: TextView
    private lateinit var tvTituloProducto: TextView
    private lateinit var lyAhorra: CardView
    private lateinit var tvPrecioProducto: TextView
    private lateinit var tvPrecioTachado: TextView
    private lateinit var tvPrecioTachado2: TextView
    private lateinit var tvDescFacturacion: TextView

    init {
        inflateLayout(context)
    }

    /**
     * Passing this as root attaches the layout's children here. bindViews must run before
     * hideOferta, which reads lyOferta, lyFondoOferta and lyAhorra.
     */
    private fun inflateLayout(context: Context) {
        val view = inflate(context, R.layout.item_producto_suscripcion, this)
        bindViews(view)
        hideOferta()
    }

    private fun bindViews(view: View) {
        lyFondoOferta = view.findViewById(R.id.lyFondoOferta)
        lyOferta = view.findViewById(R.id.lyOferta)
        tvOferta = view.findViewById(R.id.tvOferta)
        tvTituloProducto = view.findViewById(R.id.tvTituloProducto)
        lyAhorra = view.findViewById(R.id.lyAhorra)
        tvPrecioProducto = view.findViewById(R.id.tvPrecioProducto)
        tvPrecioTachado = view.findViewById(R.id.tvPrecioTachado)
        tvPrecioTachado2 = view.findViewById(R.id.tvPrecioTachado2)
        tvDescFacturacion = view.findViewById(R.id.tvDescFacturacion)
    }

    /**
     * Resource id 0 removes any background. No public method calls this, so anything shown by
     * showOferta or showAhorra stays visible for the life of the view.
     */
    private fun hideOferta() {
        lyOferta.visibility = View.GONE
        lyFondoOferta.setBackgroundResource(0)
        lyAhorra.visibility = View.GONE
    }

    fun showAhorra() {
        lyAhorra.visibility = View.VISIBLE
    }

    /**
     * Looks the type up in oferta.products. When there is no entry, nothing changes and the card
     * keeps its current state. Otherwise the offer's percentage becomes the format argument of
     * R.string.oferta.
     */
    fun showOferta(oferta: Oferta, tipoProducto: ProductType) {
        val productOffer: ProductOffer? = oferta.products[tipoProducto]
        productOffer?.let {
            lyOferta.visibility = View.VISIBLE
            lyFondoOferta.setBackgroundResource(R.drawable.gradient_dorado)
            tvOferta.text = context.getString(R.string.oferta, it.percentage)
        }
    }

    fun setDescripcionFacturacion(descFacturacion: String) {
        tvDescFacturacion.text = descFacturacion
    }

    fun setPrecio(precio: String) {
        tvPrecioProducto.text = precio
    }

    /**
     * OR-ing keeps the existing paint flags and adds strike-through. Calling this again only
     * changes the text.
     */
    fun setPrecioTachado(precioTachado: String) {
        tvPrecioTachado.setText(precioTachado)
        tvPrecioTachado.paintFlags = tvPrecioTachado.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    fun setPrecioTachado2(precioTachado2: String) {
        tvPrecioTachado2.setText(precioTachado2)
        tvPrecioTachado2.paintFlags = tvPrecioTachado2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    /**
     * Only SUS_ANUAL and SUS_MENSUAL set a title. Any other type leaves whatever text the layout
     * or an earlier call put there.
     */
    fun setTipoProducto(tipoProducto: ProductType) {
        when (tipoProducto) {
            ProductType.SUS_ANUAL -> {
                tvTituloProducto.setText(R.string.anual)
            }
            ProductType.SUS_MENSUAL -> {
                tvTituloProducto.setText(R.string.mensual)
            }
            else -> {
            }
        }
    }
}
