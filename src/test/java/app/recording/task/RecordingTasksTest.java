/*
 * Runs the recording tasks against a Realm database at schema version 3 with the app's migration.
 * Two recordings are created and loaded back in id order, and one is renamed together with its
 * file. A rename for a recording with no file fails and leaves its row unchanged, and deleting
 * both removes rows and file. The run helper starts a task and unwraps its result, turning a
 * failure into an assertion error.
 */
package app.recording.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.beat.RecordingEntry;
import app.database.AppRealmMigration;
import app.game.config.GameConfig;
import app.game.mode.BattleRank;
import app.game.mode.GameMode;
import app.game.mode.TimerDuration;
import app.process.chain.BaseProcess;
import app.storage2.RoostfieDirectory;
import app.storage2.StorageManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Recordings kept in Realm through the project's own tasks: create, list, rename, delete. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTasksTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Realm must be initialised before the default configuration is set. Storage init provides
        // the recordings directory used later.
        Realm.init(context);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(3).migration(new AppRealmMigration()).build());
        StorageManager.INSTANCE.init(context);
    }

    @Test
    public void createListRenameDelete() throws Exception {
        // Creation order fixes the ids: 1 for Primera, 2 for Segunda.
        run(new CreateRecordingTask(config("Primera", "grab_1.m4a", GameMode.TEMA)));
        run(new CreateRecordingTask(config("Segunda", "grab_2.m4a", GameMode.LIBRE)));

        RecordingEntry[] recordings = run(new LoadRecordingsTask());
        assertEquals(2, recordings.length);
        assertEquals(1, recordings[0].getId());
        assertEquals(2, recordings[1].getId());
        assertEquals("Primera", recordings[0].getLabel());
        // The entry exposes the config's fields under other names: title as label, the author
        // field (the file name) as name, mode as status, level as format and time limit as
        // quality.
        assertEquals("grab_1.m4a", recordings[0].getName());
        assertEquals(GameMode.TEMA, recordings[0].getStatus());
        assertEquals(BattleRank.M2, recordings[0].getFormat());
        assertEquals(TimerDuration.S10, recordings[0].getQuality());

        RoostfieDirectory directory = StorageManager.INSTANCE.getRecordingsDirectory();
        assertNotNull(directory);
        File origin = directory.getFile("grab_1.m4a");
        // Writes a file under the first entry's name so the rename has something to move.
        Files.write(origin.toPath(), new byte[] {1, 2, 3});
        run(new RenameRecordingTask(recordings[0], "Final"));
        // The second recording has no file: the rename fails and its row keeps its values.
        BaseProcess<Void> failing = new RenameRecordingTask(recordings[1], "Otra");
        // Started directly rather than through run(), which would throw on this expected failure.
        failing.start();
        assertFalse(failing.getResult().isSuccess());

        recordings = run(new LoadRecordingsTask());
        assertEquals("Final", recordings[0].getLabel());
        assertEquals("Segunda", recordings[1].getLabel());
        File renamed = recordings[0].resolveFile();
        // resolveFile finds the renamed file, whose name begins with the new label and whose bytes
        // are unchanged.
        assertTrue(renamed.getName().startsWith("Final"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(renamed.toPath()));

        run(new DeleteRecordingsTask(recordings));
        assertEquals(0, run(new LoadRecordingsTask()).length);
        // Deleting the entries also removes the renamed file from disk.
        assertFalse(renamed.exists());
    }

    private static GameConfig config(String title, String fileName, GameMode mode) {
        return new GameConfig.GameConfigBuilder().setTitle(title).setAuthor(fileName)
                .setSubtitle("MC Prueba").setMode(mode).setLevel(BattleRank.M2)
                .setTimeLimit(TimerDuration.S10).build();
    }

    /**
     * The result is read right after start(), so the task must have finished by the time it
     * returns. A failure is rethrown with the task's error as the cause.
     */
    private static <T> T run(BaseProcess<T> task) {
        task.start();
        if (!task.getResult().isSuccess()) {
            throw new AssertionError(task.getResult().getError());
        }
        return task.getResult().getValue();
    }
}
