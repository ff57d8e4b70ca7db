/*
 * Deletes each given recording's row, and the file it resolves to when that file exists, in one
 * write transaction on the default Realm; the Realm is closed in finally whether or not the
 * transaction throws.
 */
package app.recording.task;

import torraria.rapbattle.baseddatos.tablas.StrGrabaciones;

import app.process.chain.BaseProcess;

import app.beat.RecordingEntry;

import io.realm.Realm;

import java.io.File;

@SuppressWarnings("ConstantConditions")
public class DeleteRecordingsTask extends BaseProcess<Void> {
    
    private RecordingEntry[] recordings;
    
    public DeleteRecordingsTask(RecordingEntry[] recordings) {
        this.recordings = recordings;
    }
    
    @Override
    protected void doProcess() {
        Realm defaultRealm = Realm.getDefaultInstance();
        try {
            defaultRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Entries without a matching recordingId are skipped, and their files are left
                    // alone.
                    for (RecordingEntry recording : recordings) {
                        StrGrabaciones entity = realm.where(StrGrabaciones.class)
                                .equalTo("recordingId", recording.getId())
                                .findFirst();
                        if (entity != null) {
                            File file = recording.resolveFile();
                            // A null or absent file still lets the row be removed.
                            if (file != null && file.exists()) {
                                if (!file.delete()) {
                                    // The throw cancels the transaction, so rows removed for
                                    // earlier entries are restored while files already deleted
                                    // stay gone, and succeed is skipped.
                                    throw new RuntimeException("Error al eliminar el fichero");
                                }
                            }
                            entity.deleteFromRealm();
                        }
                    }
                }
            });
        } finally {
            defaultRealm.close();
        }
        succeed(null);
    }
}
