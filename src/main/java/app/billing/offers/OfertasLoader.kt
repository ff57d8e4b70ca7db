package app.billing.offers

import app.firestore.documents.IdentifiableDocument
import app.logging.Logger
import app.offers.Offer
import app.offers.OfferRepository
import app.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Tarea que se encarga de cargar las ofertas.
 */
internal class OfertasLoader : Task {
	override fun run (onCompleteListener: () -> Unit) {
		// obtener todas las ofertas activas
		OfferRepository.fetchActiveOffers()
		// filtrar las ofertas cuyo id esté entre los códigos registrados
		.onSuccessTask(::filterResult)
		// convertir los documentos a una lista de ofertas
		.onSuccessTask(::convert)
		.addOnSuccessListener(OfertasManager::setOfertas)
		.addOnFailureListener { e: Exception ->
			Logger.instance.errorException("TareaCargaOfertas", e)
		}
		.addOnCompleteListener {
			// Runs on success and failure alike, so the task chain always continues even if offers
			// fail to load.
			onCompleteListener()
		}
	}
	
	/**
	 * A null result is treated as an empty list, so the chain keeps succeeding with no offers.
	 */
	private fun filterResult (strOfertas: List<IdentifiableDocument<Offer>>?): com.google.android.gms.tasks.Task<List<IdentifiableDocument<Offer>>> {
		return Tasks.forResult((strOfertas ?: emptyList()).filterTo(ArrayList(), { fStrOferta ->
			OfertasManager.productCodes.contains(fStrOferta.id)
		}))
	}
	
	private fun convert (strOfertas: List<IdentifiableDocument<Offer>>?): com.google.android.gms.tasks.Task<List<Oferta>> {
		return Tasks.forResult((strOfertas ?: emptyList()).map { fStrOferta ->
			Oferta(fStrOferta)
		})
	}
}
