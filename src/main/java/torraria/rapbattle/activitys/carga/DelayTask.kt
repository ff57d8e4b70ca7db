/*
 * An async loading step that only waits 3.5 seconds before it finishes and yields no value.
 */
package torraria.rapbattle.activitys.carga

import app.logging.Logger
import app.process.chain.AsyncProcess

internal class DelayTask : AsyncProcess<Void?>() {

    override fun computeResult(): Void? {
        try {
            Thread.sleep(3500)
        } catch (e: InterruptedException) {
            Logger.instance.infoException("CargaAPP", e)
        }
        return null
    }
}
