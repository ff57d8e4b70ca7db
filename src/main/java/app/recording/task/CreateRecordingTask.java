/*
 * Inserts one recording row built from a GameConfig, with the next free recordingId and the date
 * from DateTime.current(), inside a write transaction on the default Realm, then reports success
 * with no value.
 */
package app.recording.task;

import torraria.rapbattle.baseddatos.tablas.StrGrabaciones;

import app.process.chain.BaseProcess;

import app.game.config.GameConfig;

import app.game.mode.BattleRank;
import app.game.mode.GameMode;
import app.game.mode.TimerDuration;

import app.util.date.DateTime;

import io.realm.Realm;

public class CreateRecordingTask extends BaseProcess<Void> {
    
    private GameConfig data;
    
    public CreateRecordingTask(GameConfig data) {
        this.data = data;
    }
    
    @Override
    protected void doProcess() {
        try (Realm db = Realm.getDefaultInstance()) {
            db.executeTransaction(realm -> {
                long lastId = 0;
                // An empty table gives null, so the first recording gets id 1; otherwise the id is
                // the current max plus one.
                Number idMax = realm.where(StrGrabaciones.class).max("recordingId");
                if (idMax != null) {
                    lastId = idMax.longValue();
                }
                StrGrabaciones entity = realm.createObject(StrGrabaciones.class, ++lastId);
                entity.setArtist(data.getTitle());
                entity.setAlbum(data.getSubtitle());
                entity.setDate(DateTime.current().getDate());
                entity.setTitle(data.getAuthor());
                GameMode mode = data.getMode();
                // Mode, level and time limit are stored as enum constant names, or as null when
                // the config leaves them unset, so the enum's valueOf can turn them back.
                entity.setUrl(mode != null ? mode.name() : null);
                BattleRank rank = data.getLevel();
                entity.setGenre(rank != null ? rank.name() : null);
                TimerDuration timer = data.getTimeLimit();
                entity.setFileName(timer != null ? timer.name() : null);
            });
        }
        succeed(null);
    }
}
