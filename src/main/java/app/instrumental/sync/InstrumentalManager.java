/*
 * Process-wide singleton whose state is split between memory and SharedPreferences. The beat array
 * lives only in memory: fetchBases fills it, and findBase, getCachedBases and loadBases read it.
 * The chosen instrumental id and the daily download counts live in the PreferenciasInstrumentales
 * preferences. The chosen id is looked up in the StrInstrumentales Realm table.
 */
package app.instrumental.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.beat.Beat;
import app.beat.Instrumental;
import app.process.chain.BaseProcess;
import app.process.chain.Process;
import app.storage.bases.LigasDao;
import io.realm.Realm;
import torraria.rapbattle.baseddatos.tablas.StrInstrumentales;

/**
 * The beats offered by the server (kept in memory once fetched), the instrumental chosen to train
 * over, and the count of beats downloaded today against the daily limits.
 */
public class InstrumentalManager {

    public static final InstrumentalManager instance = new InstrumentalManager();

    /**
     * Preference keys: the chosen instrumental id, the day the counts belong to, and the two daily
     * counts.
     */
    private static final String PREFS = "PreferenciasInstrumentales";
    private static final String KEY_CURRENT = "ID_INSTRUMENTAL_ACTUAL";
    private static final String KEY_DAY = "DIA_DESCARGAS";
    private static final String KEY_DOWNLOADS = "NUM_DESCARGAS";
    private static final String KEY_EXTRA_DOWNLOADS = "NUM_DESCARGAS_EXTRA";

    private final DownloadLimits confLimiteDescargas = new DownloadLimits();
    /**
     * Only a server fetch replaces this array; an empty array means nothing was fetched yet.
     */
    private Beat[] cachedBases = new Beat[0];
    /**
     * Set on every change of choice and cleared by isBaseChanged.
     */
    private boolean baseChanged;

    public static InstrumentalManager getInstance() {
        return instance;
    }

    public Beat[] getCachedBases() {
        return cachedBases;
    }

    /**
     * The server beat with the given code, or null when it is not among the fetched ones.
     */
    public Beat findBase(int code) {
        for (Beat base : cachedBases) {
            // Linear search by getCodigo2; the first match wins.
            if (base.getCodigo2() == code) {
                return base;
            }
        }
        return null;
    }

    /**
     * Fetches the beat list from the server, unless it was fetched already and force is false.
     */
    public Process<Beat[]> fetchBases(final boolean force) {
        return new BaseProcess<Beat[]>() {
            @Override
            protected void doProcess() {
                // Without force, a non-empty list is returned with no server call; an empty list
                // always leads to a fetch.
                if (!force && cachedBases.length > 0) {
                    succeed(cachedBases);
                    return;
                }
                LigasDao.INSTANCE.getLigas()
                        .addOnSuccessListener(bases -> {
                            // The list is replaced only on success, so a failed fetch keeps the
                            // previous one.
                            cachedBases = bases;
                            succeed(bases);
                        })
                        .addOnFailureListener(this::fail);
            }
        };
    }

    /**
     * The beats fetched so far, empty when none was fetched yet.
     */
    public Process<Beat[]> loadBases() {
        return new BaseProcess<Beat[]>() {
            @Override
            protected void doProcess() {
                succeed(cachedBases);
            }
        };
    }

    /**
     * The stored instrumental chosen to train over, or null when none is chosen or it was deleted.
     */
    public Instrumental getCurrentBase(Context context) {
        // -1 comes back when no id was stored, and it reads as no choice.
        long id = prefs(context).getLong(KEY_CURRENT, -1);
        if (id < 0) {
            return null;
        }
        StrInstrumentales entity = Realm.getDefaultInstance()
                .where(StrInstrumentales.class)
                .equalTo("instrumentalId", id)
                .findFirst();
        // A stored id whose row is gone gives null, but the preference stays in place.
        return entity != null ? new Instrumental(entity) : null;
    }

    /**
     * A null instrumental clears the choice.
     */
    public void setCurrentBase(Context context, Instrumental instrumental) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (instrumental != null) {
            editor.putLong(KEY_CURRENT, instrumental.getId());
        } else {
            editor.remove(KEY_CURRENT);
        }
        editor.apply();
        // The flag is set even when the same instrumental is chosen again.
        baseChanged = true;
    }

    /**
     * Whether the chosen instrumental changed since the last call.
     */
    public boolean isBaseChanged(Context context) {
        // Reading clears the flag, so only the first caller after a change sees true; the context
        // is not used.
        boolean changed = baseChanged;
        baseChanged = false;
        return changed;
    }

    public DownloadLimits getConfLimiteDescargas() {
        return confLimiteDescargas;
    }

    public int getMaxLimit() {
        return confLimiteDescargas.maxDownloads;
    }

    public int getExtraLimit() {
        return confLimiteDescargas.maxExtraDownloads;
    }

    public int getDownloads(Context context) {
        return todayCount(context, KEY_DOWNLOADS);
    }

    public int getExtraDownloads(Context context) {
        return todayCount(context, KEY_EXTRA_DOWNLOADS);
    }

    public void registerDownload(Context context) {
        addToday(context, KEY_DOWNLOADS, 1);
    }

    public void registerExtraDownload(Context context) {
        addToday(context, KEY_EXTRA_DOWNLOADS, 1);
    }

    public void decrementDownloads(Context context) {
        addToday(context, KEY_DOWNLOADS, -1);
    }

    public void decrementExtraDownloads(Context context) {
        addToday(context, KEY_EXTRA_DOWNLOADS, -1);
    }

    private int todayCount(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        // Counts stored under another day read as 0, so a new day starts from zero with no reset
        // step.
        return today().equals(prefs.getString(KEY_DAY, null)) ? prefs.getInt(key, 0) : 0;
    }

    /**
     * The counts start again at 0 each day.
     */
    private void addToday(Context context, String key, int delta) {
        SharedPreferences prefs = prefs(context);
        // Both counts are read through todayCount, so on a new day both are 0 before anything is
        // written.
        int downloads = getDownloads(context);
        int extraDownloads = getExtraDownloads(context);
        // The day and both counts are rewritten together, so the stored pair always belongs to the
        // stored day. Example: yesterday held 4 and 2; a download today stores today's date, 1 and
        // 0.
        SharedPreferences.Editor editor = prefs.edit()
                .putString(KEY_DAY, today())
                .putInt(KEY_DOWNLOADS, downloads)
                .putInt(KEY_EXTRA_DOWNLOADS, extraDownloads);
        int value = (KEY_DOWNLOADS.equals(key) ? downloads : extraDownloads) + delta;
        // Decrements stop at 0 and never go negative.
        editor.putInt(key, Math.max(0, value)).apply();
    }

    private static String today() {
        // Locale.US keeps the yyyyMMdd digits the same on any device locale, so the stored day
        // compares equal.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Daily download limits of a non-premium user: the normal ones, then the extra ones each
     * unlocked by watching a rewarded video. Remote config LIMITE_DESCARGAS and
     * LIMITE_DESCARGAS_EXTRA override them.
     */
    public static class DownloadLimits {
        private int maxDownloads = 5;
        private int maxExtraDownloads = 3;

        public void load(FirebaseRemoteConfig remoteConfig) {
            // A value that does not parse keeps the limit in force, which after an earlier load
            // can be a remote value and not the default.
            maxDownloads = parse(remoteConfig.getString("LIMITE_DESCARGAS"), maxDownloads);
            maxExtraDownloads = parse(remoteConfig.getString("LIMITE_DESCARGAS_EXTRA"), maxExtraDownloads);
        }

        private static int parse(String value, int fallback) {
            try {
                return Integer.parseInt(value.trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }
}
