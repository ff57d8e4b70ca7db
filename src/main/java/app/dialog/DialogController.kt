/*
 * Wraps a platform Dialog whose content subclasses fill in through configureDialog. show builds a
 * fresh Dialog on each call, applies isCancelable and registers this object as cancel and dismiss
 * listener. The callbacks stored by setCancelCallback and setDismissCallback therefore fire from
 * onCancel and onDismiss. dismiss only acts on a dialog that is currently showing.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface

abstract class DialogController(protected val context: Context) :
    DialogContract,
    DialogInterface.OnCancelListener,
    DialogInterface.OnDismissListener {
    private var dialog: Dialog? = null
    private var cancelCallback: ((DialogContract) -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null
    /**
     * Read only inside show, so a change takes effect on the next show call.
     */
    var isCancelable = true

    protected abstract fun configureDialog(dialog: Dialog)

    open fun dismiss() {
        val dialog = dialog ?: return
        if (!dialog.isShowing) return

        // skipped only when the owning activity is both destroyed and finishing
        val activity = dialog.ownerActivity
        if (activity != null && activity.isDestroyed && activity.isFinishing) return

        runCatching { this.dialog?.dismiss() }.onFailure {
            // failures while dismissing are ignored
        }
    }

    open fun setCancelCallback(callback: (DialogContract) -> Unit) {
        cancelCallback = callback
    }

    open fun setDismissCallback(callback: () -> Unit) {
        dismissCallback = callback
    }

    open fun show() {
        // A finishing activity gets no dialog, and any earlier dialog reference is kept unchanged.
        if (context is Activity && context.isFinishing) return
        dialog = Dialog(context)

        dialog?.apply {
            setCancelable(this@DialogController.isCancelable)
            setOnCancelListener(this@DialogController)
            setOnDismissListener(this@DialogController)

            // Runs after the listeners and cancelable flag are set and before show, so a subclass
            // can replace them or adjust the dialog before it appears.
            configureDialog(this)
            show()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        cancelCallback?.invoke(this)
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        dismissCallback?.invoke()
    }
}
