package app.dialog2

/**
 * Confirm and cancel callbacks for a two-choice dialog.
 */
interface DialogCallback {

    fun onConfirm()

    fun onCancel()

}
