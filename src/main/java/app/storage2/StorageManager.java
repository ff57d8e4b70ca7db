/*
 * Keeps one map from each StorageFolder to its opened RoostfieDirectory, with all of them under a
 * single root held in current. init picks the root, trying the saved path, then the external files
 * dir, then the internal files dir, and reopens every folder; attach and grantAccess reach init
 * from activities. moveData chooses another external root as pendingRoot and hands the current
 * folders to MoveDirectoriesTask. saveDirectories then puts the copied folders in the map, makes
 * pendingRoot the new current and saves its path, so the next init starts from it.
 */
package app.storage2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.renletra.android.framework.core.errores.ErrorGeneral;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import app.logging.Logger;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import library.android.core.common.utils.permissions.PermissionUtils;

/**
 * The app's folders (beats, recordings, videos, customs, logs, resources) under one root: the
 * app's folder on the shared storage, or on the SD card once the settings switch moved them there.
 */
public class StorageManager {

    public static final StorageManager INSTANCE = new StorageManager();
    public static final StorageManager instance = INSTANCE;

    private static final String TAG = StorageManager.class.getName();
    private static final String PREFS = "PreferenciasAlmacenamiento";
    private static final String KEY_ROOT = "DIRECTORIO_RAIZ";

    /**
     * EnumMap iterates in the enum's declared order, so moveData passes the folders in that order.
     * A folder that failed to open has no entry, and getDirectory returns null for it.
     */
    private final Map<StorageFolder, RoostfieDirectory> directories = new EnumMap<>(StorageFolder.class);
    /**
     * Null until init has run; attach relies on this to open storage only once.
     */
    private File current;
    /**
     * Target root of a move: set by moveData, then made current and cleared by saveDirectories.
     */
    private File pendingRoot;

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens every folder under the saved root, or under the app's folder on the shared storage
     * when none was saved or the saved one (an SD card taken out) is gone.
     */
    public synchronized void init(Context context) {
        File root = null;
        String saved = prefs(context).getString(KEY_ROOT, null);
        // A saved path that is missing stays in preferences, so an SD card put back later is
        // picked up again by a later init.
        if (saved != null && new File(saved).isDirectory()) {
            root = new File(saved);
        }
        if (root == null) {
            // getExternalFilesDir returns null when shared storage is unavailable; the internal
            // files dir is then the last resort.
            root = context.getExternalFilesDir(null);
        }
        if (root == null) {
            root = context.getFilesDir();
        }
        // Clearing first drops folders opened under a previous root, so a re-init never mixes
        // roots.
        directories.clear();
        for (StorageFolder folder : StorageFolder.values()) {
            try {
                directories.put(folder, new RoostfieDirectory(folder, root));
            } catch (Exception e) {
                Logger.instance.warn(TAG, "No se puede abrir el directorio " + folder.getNombre());
            }
        }
        current = root;
    }

    /**
     * Opens the folders when an activity starts, once the write permission is granted.
     */
    public void attach(Activity activity) {
        // Opening waits for the write permission; once current is set, later starts skip init.
        if (current == null && PermissionUtils.INSTANCE.isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            init(activity);
        }
    }

    /**
     * The write permission was just granted.
     */
    public void grantAccess(Activity activity) {
        init(activity);
    }

    /**
     * The root folder in use, or null while storage is not open.
     */
    public File getCurrent() {
        return current;
    }

    public RoostfieDirectory getDirectory(StorageFolder folder) {
        return directories.get(folder);
    }

    /**
     * The beats folder.
     */
    public RoostfieDirectory getDirectory() {
        return getDirectory(StorageFolder.E_BASES);
    }

    public RoostfieDirectory getRecordingsDirectory() {
        return getDirectory(StorageFolder.E_GRABACIONES);
    }

    public RoostfieDirectory getVideosDirectory() {
        return getDirectory(StorageFolder.E_VIDEOS);
    }

    public RoostfieDirectory getLogDirectory() {
        return getDirectory(StorageFolder.E_LOGS);
    }

    /**
     * Copies every folder to the other storage (SD card, or back to the shared storage); the new
     * folders take over when all of them copied, else onFail runs.
     */
    public synchronized void moveData(Activity activity, Function0<Unit> onFail) throws ErrorGeneral {
        if (current == null) {
            throw new ErrorGeneral("Almacenamiento no disponible");
        }
        // Entries can be null for volumes that are not mounted, hence the null check. The first
        // root that differs from current is taken. For example, with current on the shared storage
        // the SD card root is chosen, and with current on the card the shared root is chosen.
        File[] roots = activity.getExternalFilesDirs(null);
        File target = null;
        for (File root : roots) {
            if (root != null && !root.equals(current)) {
                target = root;
                break;
            }
        }
        if (target == null) {
            throw new ErrorGeneral("No hay otro almacenamiento disponible");
        }
        pendingRoot = target;
        // A snapshot array, so the copy task works on the folders as they were when the move
        // began.
        RoostfieDirectory[] sourceDirs = directories.values().toArray(new RoostfieDirectory[0]);
        new MoveDirectoriesTask(activity, target, sourceDirs, onFail).start();
    }

    /**
     * Takes the folders copied by a move as the app's folders and keeps their root for next starts.
     */
    public static synchronized void saveDirectories(Context context, RoostfieDirectory[] dirs) {
        for (RoostfieDirectory dir : dirs) {
            // Entries are replaced per folder, so a folder missing from dirs keeps its old
            // directory.
            INSTANCE.directories.put(dir.getFolder(), dir);
        }
        // Without a pending root, the folders are still replaced, but current and the saved path
        // stay as they were.
        if (INSTANCE.pendingRoot != null) {
            INSTANCE.current = INSTANCE.pendingRoot;
            INSTANCE.pendingRoot = null;
            prefs(context).edit().putString(KEY_ROOT, INSTANCE.current.getAbsolutePath()).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
