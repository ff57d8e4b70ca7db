/*
 * Holds this app's one-time state in a single process-wide instance. The rated mark is written to
 * private shared preferences. The pending flag is a plain field: it starts false and is lost when
 * the process ends. The two show methods keep no state.
 */
package app.onetime;

import android.content.Context;

/**
 * Actions done once: the app rating is kept in preferences; the postponed update lasts while the
 * process lives.
 */
public class OneTimeActions {

    private static final String PREFERENCES = "PreferenciasOneTime";
    private static final String KEY_RATED = "VALORADO";

    private static final OneTimeActions instance = new OneTimeActions();

    /**
     * Not persisted, so every new process starts with it false until setPendingFlag is called.
     */
    private boolean pendingFlag;

    private OneTimeActions() {}

    public static OneTimeActions getInstance() {
        return instance;
    }

    public void markRated(Context context) {
        // apply queues the write and returns before the value reaches disk.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEY_RATED, true).apply();
    }

    public boolean getPendingFlag() {
        return pendingFlag;
    }

    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    /**
     * Playing a beat of the download list needs no one-time step, so it always goes ahead.
     */
    public boolean showPlayDownloads(Context context) {
        return true;
    }

    /**
     * No notice is shown on opening the list; the download limit is checked on each download.
     */
    public void showDownloadLimit(Context context) {
    }
}
