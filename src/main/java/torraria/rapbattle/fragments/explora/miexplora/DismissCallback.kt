/*
 * Finish listener that dismisses the progress dialog it holds once the process it is attached to
 * reports finishing.
 */
package torraria.rapbattle.fragments.explora.miexplora

import app.process.chain.FinishListener
import app.process.chain.ProcessResult
import app.ui.dialog.ProgressDialog

internal class DismissCallback(private val dialog: ProgressDialog) : FinishListener<Void> {

    override fun onFinish(result: ProcessResult<Void>) {
        this.dialog.dismiss()
    }
}
