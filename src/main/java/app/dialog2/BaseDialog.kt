/*
 * Gives the concrete dialogs a shared window: no title bar, the subclass's layout as content and a
 * transparent background; overrides call super first so views exist for findViewById.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import androidx.annotation.CallSuper
import app.dialog.DialogController

abstract class BaseDialog(
    context: Context,
    private val layoutId: Int
) : DialogController(context) {

    @CallSuper
    override fun configureDialog(dialog: Dialog) {
        // Android requires window features to be requested before any content is set, so this must
        // precede setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layoutId)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
