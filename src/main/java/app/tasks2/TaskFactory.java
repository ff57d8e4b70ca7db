/*
 * Static factories for recording processes: batch delete, load all, rename, and create from a
 * GameConfig. Each method returns the task unstarted, and the caller decides when to run it.
 */
package app.tasks2;

import app.process.chain.Process;

import app.beat.RecordingEntry;
import app.game.config.GameConfig;
import app.recording.task.DeleteRecordingsTask;
import app.recording.task.LoadRecordingsTask;
import app.recording.task.RenameRecordingTask;
import app.recording.task.CreateRecordingTask;

public class TaskFactory {
    public static Process<Void> createBatch(RecordingEntry[] recordings) {
        return new DeleteRecordingsTask(recordings);
    }

    public static Process<RecordingEntry[]> createFetchAll() {
        return new LoadRecordingsTask();
    }

    public static Process<Void> createWithName(RecordingEntry recording, String newName) {
        return new RenameRecordingTask(recording, newName);
    }

    public static Process<Void> createFromRequest(final GameConfig config) {
        return new CreateRecordingTask(config);
    }
}
