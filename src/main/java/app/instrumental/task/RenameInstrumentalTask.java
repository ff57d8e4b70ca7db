/*
 * Writes a new name into the genre field of the instrumental with the given id, inside a write
 * transaction on the default Realm.
 */
package app.instrumental.task;

import torraria.rapbattle.baseddatos.tablas.StrInstrumentales;

import app.process.chain.BaseProcess;

import io.realm.Realm;

public class RenameInstrumentalTask extends BaseProcess<Void> {
    
    private long id;
    private String name;
    
    public RenameInstrumentalTask(long id, String name) {
        this.id = id;
        this.name = name;
    }
    
    @Override
    protected void doProcess() {
        try (Realm db = Realm.getDefaultInstance()) {
            db.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    StrInstrumentales entity = realm.where(StrInstrumentales.class)
                            .equalTo("instrumentalId", id)
                            .findFirst();
                    // An unknown id changes nothing, and the task still reports success.
                    if (entity != null) {
                        // CreateInstrumentalTask fills this same field from the track description.
                        entity.setGenre(name);
                    }
                }
            });
        }
        succeed(null);
    }
}
