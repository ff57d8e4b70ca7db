/*
 * Stores a new name in the channel field of the given video's row, inside a write transaction on
 * the default Realm that is closed in finally; no file is touched.
 */
package app.video.task;

import torraria.rapbattle.baseddatos.tablas.StrVideos;

import app.process.chain.BaseProcess;

import app.beat.VideoEntry;

import io.realm.Realm;

public class RenameVideoTask extends BaseProcess<Void> {
    
    private VideoEntry video;
    private String newName;
    
    public RenameVideoTask(VideoEntry video, String newName) {
        this.video = video;
        this.newName = newName;
    }
    
    @Override
    protected void doProcess() {
        Realm db = Realm.getDefaultInstance();
        try {
            db.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    StrVideos entity = realm.where(StrVideos.class)
                            .equalTo("videoId", video.getId())
                            .findFirst();
                    // A video whose id has no row is ignored, and the task still reports success.
                    if (entity != null) {
                        entity.setChannel(newName);
                    }
                }
            });
        } finally {
            db.close();
        }
        succeed(null);
    }
}
