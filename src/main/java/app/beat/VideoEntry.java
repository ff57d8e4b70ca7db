/*
 * Wraps a StrVideos row as TaskInfo and UriSource. The title names a file in the videos directory,
 * which is served as a file Uri or measured. Three string columns are parsed into GameMode,
 * BattleRank and TimerDuration, returning null for blank or unmatched text. isReady mirrors the
 * featured flag.
 */
package app.beat;

import android.content.Context;
import android.net.Uri;

import app.files.FileUtils;
import app.game.mode.BattleRank;
import app.game.mode.GameMode;
import app.game.mode.TimerDuration;
import app.process.chain.BaseProcess;
import app.process.chain.Process;
import app.storage2.RoostfieDirectory;
import app.storage2.StorageManager;
import app.tasks3.TaskInfo;
import app.video.recycler.UriSource;
import app.util.StringUtils;

import torraria.rapbattle.baseddatos.tablas.StrVideos;

import java.io.File;

public class VideoEntry implements TaskInfo, UriSource {

    private StrVideos strVideos;

    public VideoEntry(StrVideos strVideos) {
        this.strVideos = strVideos;
    }

    @Override
    public Process<Uri> loadUri(final Context context) {
        // The file is resolved when loadUri is called, not when the returned process runs, so a
        // later change of videos directory is not seen by that process.
        final File file = getFile();
        return new BaseProcess<Uri>() {
            @Override
            protected void doProcess() {
                succeed(Uri.fromFile(file));
            }
        };
    }

    /**
     * Length comes from FileUtils for the resolved file, with the context passed through to it.
     */
    public long getLength(Context context) {
        return FileUtils.getLength(context, getFile());
    }

    public File getFile() {
        String fileName = getName();
        RoostfieDirectory directory = StorageManager.INSTANCE.getVideosDirectory();
        return directory != null ? directory.getFile(fileName) : null;
    }

    public GameMode getStatus() {
        String state = strVideos.getUrl();
        if (StringUtils.isBlank(state)) {
            return null;
        }
        try {
            return GameMode.valueOf(state);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    public String getName() {
        return strVideos.getTitle();
    }

    public BattleRank getFormat() {
        // Format comes from the description column and quality from the uploader column; each uses
        // valueOf, which needs the exact constant name, so blank or unknown text yields null.
        String type = strVideos.getDescription();
        if (StringUtils.isBlank(type)) {
            return null;
        }
        try {
            return BattleRank.valueOf(type);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    public TimerDuration getQuality() {
        String quality = strVideos.getUploader();
        if (StringUtils.isBlank(quality)) {
            return null;
        }
        try {
            return TimerDuration.valueOf(quality);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    @Override
    public long getId() {
        return strVideos.getVideoId();
    }

    @Override
    public String getLabel() {
        return strVideos.getChannel();
    }

    public boolean isReady() {
        return strVideos.isFeatured();
    }
}
