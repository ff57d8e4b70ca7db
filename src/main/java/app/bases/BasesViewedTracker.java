/*
 * Remembers which bases the user has seen by storing each Beat's getCodigo2 value, converted with
 * Converter.longToString, in the string set kept by ViewedBasesPrefs. isNotViewed checks one beat
 * against that set, and markBasesAsViewed adds every base currently cached by InstrumentalManager.
 */
package app.bases;

import android.content.Context;

import app.beat.Beat;
import app.instrumental.sync.InstrumentalManager;
import app.util.Converter;

import java.util.Set;

public class BasesViewedTracker
{
    public static BasesViewedTracker create()
    {
        return new BasesViewedTracker();
    }

    private BasesViewedTracker()
    {
    }

    public boolean isNotViewed(Context context, Beat beat)
    {
        Set<String> bases = new ViewedBasesPrefs(context).getViewedBases();
        return !(bases.contains(Converter.longToString(beat.getCodigo2())));
    }

    public void markBasesAsViewed(Context context)
    {
        InstrumentalManager manager = InstrumentalManager.getInstance();
        Beat[] cachedBases = manager.getCachedBases();
        ViewedBasesPrefs preferences = new ViewedBasesPrefs(context);
        // Codes saved earlier are kept, and adding a code that is already present leaves the set
        // unchanged.
        Set<String> bases = preferences.getViewedBases();
        for (Beat base : cachedBases)
        {
            bases.add(Converter.longToString(base.getCodigo2()));
        }
        preferences.saveViewedBases(bases);
        preferences.commit();
    }
}
