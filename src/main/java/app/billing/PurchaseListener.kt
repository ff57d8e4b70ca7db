package app.billing

import com.android.billingclient.api.Purchase

/**
 * Receives purchase updates and billing errors from the billing flow.
 */
interface PurchaseListener {
	/**
	 * Compras realizadas se actualizaron.
	 */
	fun onPurchasesUpdated (purchases: List<Purchase>)
	
	/**
	 * Hubo un error al intentar realizar alguna compra.
	 *
	 * @param errorCode Código del error
	 */
	fun onBillingError (errorCode: Int)
}
