/*
 * Looks up the video with the given videoId on the default Realm and reports it as a VideoEntry,
 * or null when no row has that id.
 */
package app.video.task;

import torraria.rapbattle.baseddatos.tablas.StrVideos;

import app.process.chain.BaseProcess;

import app.beat.VideoEntry;

import io.realm.Realm;

public class FindVideoByIdTask extends BaseProcess<VideoEntry> {
    
    private long videoId;
    
    public FindVideoByIdTask(long videoId) {
        this.videoId = videoId;
    }
    
    @Override
    protected void doProcess() {
        StrVideos entity = Realm.getDefaultInstance()
                .where(StrVideos.class)
                .equalTo("videoId", videoId)
                .findFirst();
        if (entity != null) {
            succeed(new VideoEntry(entity));
        } else {
            // An id that is not found is still reported as success.
            succeed(null);
        }
    }
}
