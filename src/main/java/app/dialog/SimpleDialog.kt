package app.dialog

import android.content.Context

abstract class SimpleDialog(context: Context) : DialogController(context), DialogContract {
    init {
        // Dialogs built from this class cannot be cancelled unless a subclass calls
        // isCancelable = true.
        isCancelable = false
    }

    override fun onDialogResult(result: Int) {
        // does nothing unless overridden
    }
}
