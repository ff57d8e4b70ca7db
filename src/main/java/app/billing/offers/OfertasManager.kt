package app.billing.offers

import android.content.Context
import android.content.SharedPreferences
import app.account.AccountSession

/**
 * Singleton que se encarga de gestionar todo lo referente a las ofertas.
 */
object OfertasManager {

	@JvmField
	val instance: OfertasManager = this

	var currentOffer: Oferta? = null
		private set
	
	/**
	 * Only offers whose id appears here are kept by the loader.
	 */
	var productCodes = emptyArray<String>()
	
	/**
	 * Obtiene una referencia a las preferencias utilizadas por este singleton.
	 */
	private fun getPreferences (context: Context): SharedPreferences {
		return context.getSharedPreferences("torraria.rapbattle.gestores.billing.ofertas.GestorOfertas_preferences", Context.MODE_PRIVATE)
	}
	
	/**
	 * Determina si se debe mostrar la oferta más prioritaria.
	 */
	fun shouldShowOffer (context: Context): Boolean {
		if (AccountSession.isPremiumAccount) {
			// no mostrar ofertas si el usuario tiene la versión premium
			return false
		}
		
		// Without a current offer there is nothing to show.
		val mejorOferta = currentOffer ?: return false
	
		val preferences = getPreferences(context)
		// si ya fue mostrada, entonces no volver a mostrarla
		return !preferences.getBoolean(mejorOferta.offerId, false)
	}
	
	/**
	 * Marca la oferta actual como mostrada para que futuras llamadas a [shouldShowOffer] retornen false.
	 */
	fun markOfferShown (context: Context) {
		// obtener referencia a preferencias
		val offer = currentOffer
		if (offer != null) {
			val preferences = getPreferences(context)
			// indicar que se mostró la oferta
			val editor = preferences.edit()
			// The offer id is the preference key, so each offer is shown at most once per install.
			editor.putBoolean(offer.offerId, true)
			editor.apply()
		}
	}
	
	/**
	 * Establece las ofertas.
	 */
	fun setOfertas (lista: List<Oferta>) {
		// determinar oferta más prioritaria
		var max : Oferta? = null
		for (oferta in lista) {
			// A lower priority number wins; on ties the first offer in the list is kept. An empty
			// list leaves no current offer.
			if (max == null || oferta.priority < max.priority) {
				// es la primera o más prioritaria
				max = oferta
			}
		}
		
		currentOffer = max
	}
}
