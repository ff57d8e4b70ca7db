/*
 * Deletes each given video's row, and its file when that file exists, in one write transaction on
 * the default Realm, closing the Realm in finally; success carries no value.
 */
package app.video.task;

import torraria.rapbattle.baseddatos.tablas.StrVideos;

import app.process.chain.BaseProcess;

import app.beat.VideoEntry;

import io.realm.Realm;

import java.io.File;

@SuppressWarnings("ConstantConditions")
public class DeleteVideosTask extends BaseProcess<Void> {
    
    private VideoEntry[] videos;
    
    public DeleteVideosTask(VideoEntry[] videos) {
        this.videos = videos;
    }
    
    @Override
    protected void doProcess() {
        Realm realmInstance = Realm.getDefaultInstance();
        try {
            realmInstance.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (VideoEntry video : videos) {
                        StrVideos entity = realm.where(StrVideos.class)
                                .equalTo("videoId", video.getId())
                                .findFirst();
                        // Videos with no matching row are skipped and their files are left
                        // untouched; a null or missing file still lets the row go.
                        if (entity != null) {
                            File file = video.getFile();
                            if (file != null && file.exists()) {
                                if (!file.delete()) {
                                    // Throwing cancels the transaction, restoring rows removed for
                                    // earlier videos while their deleted files stay deleted, and
                                    // succeed is never called.
                                    throw new RuntimeException("Error al eliminar el fichero");
                                }
                            }
                            entity.deleteFromRealm();
                        }
                    }
                }
            });
        } finally {
            realmInstance.close();
        }
        succeed(null);
    }
}
