/*
 * Renames a recording by copying its file to a new name in the same folder and updating the row,
 * all inside a write transaction on the default Realm that is closed in finally.
 */
package app.recording.task;

import torraria.rapbattle.baseddatos.tablas.StrGrabaciones;

import app.process.chain.BaseProcess;

import app.beat.RecordingEntry;

import io.realm.Realm;

import java.io.File;

import app.files.FileUtils;

@SuppressWarnings("ConstantConditions")
public class RenameRecordingTask extends BaseProcess<Void> {
    
    private RecordingEntry recording;
    private String newName;
    
    public RenameRecordingTask(RecordingEntry recording, String newName) {
        this.recording = recording;
        this.newName = newName;
    }
    
    @Override
    protected void doProcess() {
        Realm db = Realm.getDefaultInstance();
        try {
            db.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    StrGrabaciones entity = realm.where(StrGrabaciones.class)
                            .equalTo("recordingId", recording.getId())
                            .findFirst();
                    if (entity != null) {
                        File origin = recording.resolveFile();
                        // Without a resolvable file the rename is refused; the throw cancels the
                        // transaction, and succeed is not reached.
                        if (origin == null) {
                            throw new RuntimeException("Error al modificar el fichero");
                        }
                        // The new name keeps the original extension, so "x" with origin "a.m4a"
                        // becomes "x.m4a" in the same folder.
                        String extension = FileUtils.getExtension(origin.getName());
                        // If origin has no parent folder, getParent is null and the target becomes
                        // a path relative to the working directory.
                        File target = new File(origin.getParent(), newName + "." + extension);
                        // A false result aborts before the row changes, so the row keeps its old
                        // values.
                        if (!FileUtils.copyFile(origin, target)) {
                            throw new RuntimeException("Error al modificar el fichero");
                        }
                        // artist takes the bare name and title takes the full target file name,
                        // for example "x" and "x.m4a".
                        entity.setArtist(newName);
                        entity.setTitle(target.getName());
                    }
                }
            });
        } finally {
            db.close();
        }
        succeed(null);
    }
}
