/*
 * Snackbar action that clears the upload state, starts a message-deletion task for the signed-in
 * account under the "PUBLICACIONES" key, and dismisses the snackbar.
 */
package torraria.rapbattle.fragments.explora.miexplora

import com.google.android.material.snackbar.Snackbar

import app.account.AccountSession
import app.chat.DeleteMessagesTask
import app.core.error.ErrorDialogs
import app.profile.UploadState

internal class RetryActionListener(private val uploadState: UploadState) : ErrorDialogs.ActionListener {
    override fun onActionClick(snackbar: Snackbar) {
        uploadState.clear()
        val currentSession = AccountSession.current
        // With no current session only the local state is cleared; the snackbar is still
        // dismissed.
        if (currentSession != null) {
            val task = DeleteMessagesTask(currentSession.uid, "PUBLICACIONES")
            task.start()
        }
        snackbar.dismiss()
    }
}
