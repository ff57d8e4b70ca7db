package app.billing

import app.billing.product.Product
import app.process.chain.CompletionListener
import app.process.chain.ProcessResult
import app.tasks.Task

/**
 * Gestiona la carga inicial de las compras después de que se complete la conexión con Play Billing
 * desde el Manager.
 */
internal class BillingController : Task, BillingCallback {
	/**
	 * Registers itself before connecting so the connection callback can trigger the purchase
	 * query.
	 */
	private val billingManager: BillingManager = BillingManager.getInstance()
	private lateinit var completeListener: () -> Unit
	
	override fun run (onCompleteListener: () -> Unit) {
		completeListener = onCompleteListener
		
		billingManager.addPurchaseListener(this)
		
		// When already connected no connection callback will arrive, so the query must start here
		// directly.
		if (billingManager.isConnected) {
			// ya está conectado, continuar con consulta de productos y compras
			queryPurchases()
		} else {
			// intentar establecer conexión, y al completar realizar consulta de productos y compras
			billingManager.startConnection()
		}
	}
	
	override fun refreshPurchases () {
		queryPurchases()
	}
	
	private fun queryPurchases () {
		val process = billingManager.queryPurchases()
		// Listeners run on any completion, successful or not, so the listener is always removed
		// and the task always finishes.
		process.registerCompletion(object : CompletionListener< Array<Product> > {
			override fun onComplete (result: ProcessResult<Array<Product>>) {
				// remover listener de refresco de compras para futuros eventos
				billingManager.removePurchaseListener(this@BillingController)
			}
		})
		// Registered after the removal listener so later refresh events no longer reach this
		// controller once the task completes.
		process.registerCompletion(object : CompletionListener< Array<Product> > {
			override fun onComplete (result: ProcessResult<Array<Product>>) {
				// consulta de compras completada
				completeListener()
			}
		})
		
		// Listeners are registered before starting so a fast completion is not missed.
		process.start()
	}
	
	override fun onDisconnected () {
	
	}
}
