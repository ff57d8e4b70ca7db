/*
 * Static factories for instrumental processes. The delete factory also attaches a success listener
 * that checks the currently selected instrumental after the delete and clears that selection if it
 * can no longer be read. The other methods only construct the matching task without running it.
 */
package app.tasks2;

import android.content.Context;

import torraria.rapbattle.aplicacion.RoostfyApplication;

import app.process.chain.Process;
import app.process.chain.SuccessListener;
import app.process.chain.BaseProcess;

import app.instrumental.task.RandomInstrumentalTask;
import app.instrumental.task.FindInstrumentalByCodeTask;
import app.instrumental.task.LoadInstrumentalsTask;
import app.instrumental.task.DeleteInstrumentalsTask;
import app.instrumental.task.CreateInstrumentalTask;
import app.instrumental.sync.InstrumentalManager;
import app.beat.Instrumental;
import app.game.config.TrackInfo;

public class MediaTaskFactory {
    public static Process<Void> createSaveAll(Instrumental[] instrumentals) {
        // The application context is captured once, when the process is built, and is used later
        // inside the listener.
        final Context context = RoostfyApplication.getInstance().getAppContext();
        final BaseProcess<Void> process = new DeleteInstrumentalsTask(instrumentals);
        // This listener runs only after the delete succeeds, so the current selection is checked
        // against the state left by the delete.
        process.registerSuccess(new SuccessListener<Void>() {
            @Override
            public void onSuccess(Void v) {
                final InstrumentalManager manager = InstrumentalManager.getInstance();
                try {
                    final Instrumental currentInstrumental = manager.getCurrentBase(context);
                    if(currentInstrumental != null) {
                        // Fails if the current instrumental is no longer valid; the selection is cleared then
                        currentInstrumental.getId();
                    }
                } catch(Throwable exc) {
                    // Any Throwable from getCurrentBase or getId ends up here. Clearing the
                    // selection with null means later reads start with no current instrumental.
                    manager.setCurrentBase(context, null);
                }
            }
        });
        return process;
    }

    public static Process<Instrumental> createFindByName(String beatName) {
        return new FindInstrumentalByCodeTask(beatName);
    }

    public static Process<Instrumental> createSetFlag(Instrumental beat, boolean flag) {
        return new RandomInstrumentalTask(beat, flag);
    }

    public static Process<Instrumental[]> createFetchAll() {
        return new LoadInstrumentalsTask();
    }

    public static Process<Void> createUpdate(TrackInfo track) {
        return new CreateInstrumentalTask(track);
    }
}
