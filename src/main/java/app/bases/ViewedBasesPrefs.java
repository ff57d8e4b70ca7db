/*
 * Keeps the viewed base codes as one string set under a single key in the "PreferenciasBolitas"
 * preferences; when nothing is saved yet, getViewedBases returns a new empty HashSet.
 */
package app.bases;

import android.content.Context;

import app.prefs.PreferencesStore;

import java.util.HashSet;
import java.util.Set;

class ViewedBasesPrefs extends PreferencesStore
{
    ViewedBasesPrefs(Context context)
    {
        super(context, "PreferenciasBolitas");
    }

    Set<String> getViewedBases()
    {
        return this.getStringSet("BASES_DESCARGABLES_VISTAS", new HashSet<>());
    }

    void saveViewedBases(Set<String> set)
    {
        this.putStringSet("BASES_DESCARGABLES_VISTAS", set);
    }
}
