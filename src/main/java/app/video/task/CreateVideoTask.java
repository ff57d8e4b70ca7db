/*
 * Inserts one video row built from a RoundPreset, with the next free videoId and the date from
 * DateTime.current() as its published value, inside a write transaction on the default Realm that
 * is closed in finally; success carries no value.
 */
package app.video.task;

import torraria.rapbattle.baseddatos.tablas.StrVideos;

import app.process.chain.BaseProcess;

import app.game.config.RoundPreset;

import app.game.mode.BattleRank;
import app.game.mode.GameMode;
import app.game.mode.TimerDuration;

import app.util.date.DateTime;

import io.realm.Realm;

public class CreateVideoTask extends BaseProcess<Void> {
    
    private RoundPreset data;
    
    public CreateVideoTask(RoundPreset data) {
        this.data = data;
    }
    
    @Override
    protected void doProcess() {
        Realm realmInstance = Realm.getDefaultInstance();
        try {
            realmInstance.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    long lastId = 0;
                    // max returns null on an empty table, so the first video gets id 1; with a max
                    // of 4 the next gets 5.
                    Number idMax = realm.where(StrVideos.class).max("videoId");
                    if (idMax != null) {
                        lastId = idMax.longValue();
                    }
                    StrVideos entity = realm.createObject(StrVideos.class, ++lastId);
                    // RenameVideoTask later overwrites this channel value with the new name.
                    entity.setChannel(data.getName());
                    entity.setThumbnail(data.getSubtitle());
                    entity.setPublished(DateTime.current().getDate());
                    entity.setTitle(data.getAuthor());
                    GameMode mode = data.getMode();
                    // Mode, level and time limit are saved by enum constant name into url,
                    // description and uploader, or as null when unset.
                    entity.setUrl(mode != null ? mode.name() : null);
                    BattleRank rank = data.getLevel();
                    entity.setDescription(rank != null ? rank.name() : null);
                    TimerDuration timer = data.getTimeLimit();
                    entity.setUploader(timer != null ? timer.name() : null);
                }
            });
        } finally {
            realmInstance.close();
        }
        succeed(null);
    }
}
