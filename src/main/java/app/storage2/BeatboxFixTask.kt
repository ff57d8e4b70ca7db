package app.storage2

import app.config.Genre
import app.instrumental.sync.InstrumentalManager
import app.instrumental.task.RenameInstrumentalTask
import app.process.chain.AsyncProcess
import app.process.chain.ProcessRunner
import app.tasks2.MediaTaskFactory
import app.util.Converter

class BeatboxFixTask : AsyncProcess<Void?>() {

    // Stored instrumentals of beatbox bases that carry another type are set back to BEATBOX
    override fun computeResult(): Void? {
        val dataManager: InstrumentalManager = InstrumentalManager.instance
        for (base in dataManager.getCachedBases()) {
            if (base.type == Genre.BEATBOX) {
                // Each lookup and rename waits for its result, so bases are processed one at a
                // time, matching the instrumental by its codigo2 as text.
                val instrumental = ProcessRunner.await(MediaTaskFactory.createFindByName(Converter.longToString(base.codigo2.toLong())))
                if (instrumental != null && instrumental.type != Genre.BEATBOX) {
                    ProcessRunner.await(RenameInstrumentalTask(instrumental.getId(), Genre.BEATBOX.name))
                }
            }
        }
        return null
    }
}
