package app.billing

internal interface BillingCallback {
	/**
	 * Método que será llamado cada vez que se complete la carga de compras iniciada por el
	 * [BillingController].
	 */
	fun refreshPurchases ()
	
	/**
	 * Called when the billing connection drops; controllers may ignore it.
	 */
	fun onDisconnected ()
}
