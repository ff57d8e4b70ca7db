/*
 * Dismisses the yes/no dialog it was built with when that dialog reports closing.
 */
package torraria.rapbattle.fragments.explora.miexplora

import app.ui.dialog.SiNoDialog

internal class ConfirmDialogListener(private val dialog: SiNoDialog) : SiNoDialog.OnCloseListener {

    override fun onClose() {
        this.dialog.dismiss()
    }
}
