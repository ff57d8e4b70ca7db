/*
 * Static factories that build the video-related processes for the caller to run: delete, load all,
 * find by id, set the flag, rename and create from a RoundPreset. Each method only constructs the
 * task, and nothing is executed here.
 */
package app.tasks2;

import app.process.chain.Process;

import app.beat.VideoEntry;
import app.game.config.RoundPreset;
import app.video.task.DeleteVideosTask;
import app.video.task.LoadVideosTask;
import app.video.task.FindVideoByIdTask;
import app.video.task.SetVideoPremiumTask;
import app.video.task.RenameVideoTask;
import app.video.task.CreateVideoTask;

public class ItemTaskFactory {
    public static Process<Void> createDeleteAll(VideoEntry[] videos) {
        return new DeleteVideosTask(videos);
    }

    public static Process<VideoEntry[]> createFetchAll() {
        return new LoadVideosTask();
    }

    public static Process<VideoEntry> createFetchById(long videoId) {
        return new FindVideoByIdTask(videoId);
    }

    public static Process<Void> createSetFlag(long videoId, boolean flag) {
        return new SetVideoPremiumTask(videoId, flag);
    }

    /**
     * A convenience form that reads the id from the entry and delegates to createSetFlag. A null
     * item throws a NullPointerException before any task is made.
     */
    public static Process<Void> createSetFlagForItem(VideoEntry item, boolean flag) {
        return createSetFlag(item.getId(), flag);
    }

    public static Process<Void> createRename(VideoEntry video, String videoName) {
        return new RenameVideoTask(video, videoName);
    }

    public static Process<Void> createSave(RoundPreset presets) {
        return new CreateVideoTask(presets);
    }
}
