/*
 * Deletes each given instrumental's row, and its local file when one exists, all in one write
 * transaction on the default Realm, then reports success with no value.
 */
package app.instrumental.task;

import torraria.rapbattle.baseddatos.tablas.StrInstrumentales;

import app.process.chain.BaseProcess;

import app.beat.Instrumental;

import io.realm.Realm;

import java.io.File;

@SuppressWarnings("ConstantConditions")
public class DeleteInstrumentalsTask extends BaseProcess<Void> {
    
    private Instrumental[] instrumentals;
    
    public DeleteInstrumentalsTask(Instrumental[] instrumentals) {
        this.instrumentals = instrumentals;
    }
    
    @Override
    protected void doProcess() {
        try (Realm db = Realm.getDefaultInstance()) {
            db.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Entries with no matching row are skipped, and their files are left alone.
                    for (Instrumental instrumental : instrumentals) {
                        StrInstrumentales entity = realm.where(StrInstrumentales.class)
                                .equalTo("instrumentalId", instrumental.getId())
                                .findFirst();
                        if (entity != null) {
                            File file = instrumental.getLocalFile();
                            // A null or missing file does not stop the row from being removed.
                            if (file != null && file.exists()) {
                                if (!file.delete()) {
                                    // The throw makes executeTransaction cancel the transaction,
                                    // so rows removed for earlier entries come back while files
                                    // already deleted stay deleted, and succeed is not reached.
                                    throw new RuntimeException("Error al eliminar el fichero");
                                }
                            }
                            entity.deleteFromRealm();
                        }
                    }
                }
            });
        }
        succeed(null);
    }
}
