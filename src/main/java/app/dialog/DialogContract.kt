package app.dialog

/**
 * What the project's dialogs offer their callers: the result a dialog ends with.
 */
interface DialogContract {
    /**
     * Does nothing unless a dialog overrides it.
     */
    fun onDialogResult(result: Int) {}
}
