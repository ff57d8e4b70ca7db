package app.dialog2

/**
 * A dialog that its holder shows and dismisses.
 */
interface DialogCallback {

    fun show()

    fun dismiss()

}
