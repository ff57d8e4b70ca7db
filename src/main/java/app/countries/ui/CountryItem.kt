/*
 * Presents a Country as a selectable list item. The title is the name, the description is the
 * phone prefix, and the icon is a flag drawable looked up by name. Id and hashCode both come from
 * the ISO code, so two items for the same country share an id.
 */
package app.countries.ui

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.select.TitleDescriptionIconItem
import country.lib.model.Country
import torraria.rapbattle.aplicacion.RoostfyApplication
import java.util.Locale

class CountryItem(private val country: Country) : TitleDescriptionIconItem {

    private val name: String = country.name
    val iso: String = country.iso
    private val prefix: Int = country.prefix

    /**
     * For example, prefix 34 gives "+34".
     */
    val phonePrefix: String
        get() = "+" + prefix

    override fun getId(): Long = this.hashCode().toLong()

    override fun getDescripcion(): String = phonePrefix

    /**
     * Resolves the resource id and loads the drawable on every call, using the application
     * context.
     */
    override fun getIcono(): Drawable? {
        val context = RoostfyApplication.getInstance().appContext
        return ContextCompat.getDrawable(context, getFlagResourceId(context))
    }

    override fun getTitulo(): String = name

    // Flag drawables are named "country_" followed by the lower-case ISO code
    private fun getFlagResourceId(context: Context): Int {
        val resources = context.resources
        // Locale.ROOT keeps the lowercasing independent of the device locale, so "ES" always
        // becomes "country_es".
        return resources.getIdentifier(
            "country_" + iso.lowercase(Locale.ROOT),
            "drawable", context.packageName
        )
    }

    override fun hashCode(): Int {
        return iso.hashCode()
    }

}
