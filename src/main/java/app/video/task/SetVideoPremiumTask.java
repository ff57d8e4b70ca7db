/*
 * Sets the featured flag of the video with the given id to the premium value, inside a write
 * transaction on a Realm that try-with-resources closes.
 */
package app.video.task;

import torraria.rapbattle.baseddatos.tablas.StrVideos;

import app.process.chain.BaseProcess;

import io.realm.Realm;

public class SetVideoPremiumTask extends BaseProcess<Void> {
    
    private long videoId;
    private boolean premium;
    
    public SetVideoPremiumTask(long videoId, boolean premium) {
        this.videoId = videoId;
        this.premium = premium;
    }
    
    @Override
    protected void doProcess() {
        try (Realm instance = Realm.getDefaultInstance()) {
            instance.executeTransaction(realm -> {
                StrVideos entity = realm.where(StrVideos.class)
                        .equalTo("videoId", videoId)
                        .findFirst();
                // An unknown id leaves everything unchanged but still reports success.
                if (entity != null) {
                    entity.setFeatured(premium);
                }
            });
        }
        succeed(null);
    }
}
