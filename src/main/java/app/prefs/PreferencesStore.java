/*
 * Base for typed preference stores backed by one private SharedPreferences file. Subclasses read
 * values straight from the file through the protected getters and stage changes through the
 * protected putters on a single editor created in the constructor. Nothing is saved until apply or
 * commit is called, and reads do not see staged values until then.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public abstract class PreferencesStore {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    protected PreferencesStore(Context context, String prefsFileName) {
        prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void apply() {
        editor.apply();
    }

    public void clear() {
        // Only stages removal of all keys; the removal still needs apply or commit.
        editor.clear();
    }

    public boolean commit() {
        return editor.commit();
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    protected int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    protected String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    protected Set<String> getStringSet(String key, Set<String> defValue) {
        return prefs.getStringSet(key, defValue);
    }

    protected void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    protected void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    protected void putString(String key, String value) {
        editor.putString(key, value);
    }

    protected void putStringSet(String key, Set<String> set) {
        editor.putStringSet(key, set);
    }

}
