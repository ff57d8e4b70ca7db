/*
 * Reads every video row from the default Realm and reports them as an array of VideoEntry in
 * result order, empty when the table has no rows.
 */
package app.video.task;

import torraria.rapbattle.baseddatos.tablas.StrVideos;

import app.process.chain.BaseProcess;

import app.beat.VideoEntry;

import io.realm.Realm;
import io.realm.RealmResults;

public class LoadVideosTask extends BaseProcess<VideoEntry[]> {
    
    public LoadVideosTask() {
        
    }
    
    @Override
    protected void doProcess() {
        RealmResults<StrVideos> entities = Realm.getDefaultInstance()
                .where(StrVideos.class)
                .findAll();
        int size = entities.size();
        VideoEntry[] videos = new VideoEntry[size];
        for (int i = 0; i < size; i++) {
            videos[i] = new VideoEntry(entities.get(i));
        }
        succeed(videos);
    }
}
