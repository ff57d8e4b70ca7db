/*
 * Adapts a stored StrGrabaciones row to TaskInfo and to typed values. The title doubles as the
 * file name inside the recordings directory. Three string columns are parsed into enums, and blank
 * or unrecognised text gives null instead of an exception.
 */
package app.beat;

import app.game.mode.BattleRank;
import app.game.mode.GameMode;
import app.game.mode.TimerDuration;
import app.storage2.RoostfieDirectory;
import app.storage2.StorageManager;
import app.tasks3.TaskInfo;
import app.util.StringUtils;

import torraria.rapbattle.baseddatos.tablas.StrGrabaciones;

import java.io.File;

public class RecordingEntry implements TaskInfo {

    private StrGrabaciones sRecord;

    public RecordingEntry(StrGrabaciones strGrabacion) {
        this.sRecord = strGrabacion;
    }

    /**
     * Returns null when the storage manager has no recordings directory, so callers must handle a
     * missing file location.
     */
    public File resolveFile() {
        String fileName = getName();
        RoostfieDirectory directory = StorageManager.INSTANCE.getRecordingsDirectory();
        return directory != null ? directory.getFile(fileName) : null;
    }

    /**
     * valueOf needs the exact constant name, case included; any other text is caught and mapped to
     * null, as is a blank value.
     */
    public GameMode getStatus() {
        String state = sRecord.getUrl();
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
        return sRecord.getTitle();
    }

    public BattleRank getFormat() {
        String type = sRecord.getGenre();
        if (StringUtils.isBlank(type)) {
            return null;
        }
        try {
            return BattleRank.valueOf(type);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * Reads the fileName column, not the file name used by resolveFile, which comes from the
     * title.
     */
    public TimerDuration getQuality() {
        String quality = sRecord.getFileName();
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
        return sRecord.getRecordingId();
    }

    @Override
    public String getLabel() {
        return sRecord.getArtist();
    }
}
