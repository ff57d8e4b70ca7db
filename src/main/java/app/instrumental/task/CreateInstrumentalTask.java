/*
 * Inserts one instrumental row built from a TrackInfo and gives it the next free id, inside a
 * write transaction on the default Realm, then reports success with no value.
 */
package app.instrumental.task;

import torraria.rapbattle.baseddatos.tablas.StrInstrumentales;

import app.process.chain.BaseProcess;

import app.game.config.TrackInfo;

import io.realm.Realm;

public class CreateInstrumentalTask extends BaseProcess<Void> {
    
    private TrackInfo data;
    
    public CreateInstrumentalTask(TrackInfo data) {
        this.data = data;
    }
    
    @Override
    protected void doProcess() {
        try (Realm db = Realm.getDefaultInstance()) {
            db.executeTransaction(realm -> {
                long lastId = 0;
                // max returns null on an empty table, so the first row gets id 1; with a current
                // max of 7 the new row gets 8.
                Number idMax = realm.where(StrInstrumentales.class).max("instrumentalId");
                if (idMax != null) {
                    lastId = idMax.longValue();
                }
                StrInstrumentales entity = realm.createObject(StrInstrumentales.class, ++lastId);
                entity.setTitle(data.getArtist());
                entity.setAuthor(data.getSlug());
                entity.setFilePath(data.getImageUrl());
                // The cover URL is stored in fileUrl, the field FindInstrumentalByCodeTask matches
                // on.
                entity.setFileUrl(data.getCoverUrl());
                entity.setGenre(data.getDescription());
                entity.setFavorite(data.isPremium());
            });
        }
        // Reached only when the transaction did not throw.
        succeed(null);
    }
}
