/*
 * Reads every recording row from the default Realm and reports them as an array of RecordingEntry
 * in result order; an empty table gives an empty array.
 */
package app.recording.task;

import torraria.rapbattle.baseddatos.tablas.StrGrabaciones;

import app.process.chain.BaseProcess;

import app.beat.RecordingEntry;

import io.realm.Realm;
import io.realm.RealmResults;

public class LoadRecordingsTask extends BaseProcess<RecordingEntry[]> {
    
    public LoadRecordingsTask() {
        
    }
    
    @Override
    protected void doProcess() {
        RealmResults<StrGrabaciones> entities = Realm.getDefaultInstance()
                .where(StrGrabaciones.class)
                .findAll();
        int size = entities.size();
        RecordingEntry[] recordings = new RecordingEntry[size];
        for (int i = 0; i < size; i++) {
            recordings[i] = new RecordingEntry(entities.get(i));
        }
        succeed(recordings);
    }
}
