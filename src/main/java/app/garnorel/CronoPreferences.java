/*
 * Reads and writes five timer settings as strings under fixed keys in the
 * "PreferenciasCookiesFile" preferences. Each getter returns an empty string when its key is
 * missing, and CronoSettings converts the strings to and from typed values and calls apply after
 * each setter.
 */
package app.garnorel;

import android.content.Context;

import app.prefs.PreferencesStore;

class CronoPreferences extends PreferencesStore
{
    CronoPreferences(Context context)
    {
        super(context, "PreferenciasCookiesFile");
    }

    String getBattleMode()
    {
        return this.getString("MODO_BATALLA", "");
    }

    String getCronoScreen()
    {
        return this.getString("PANTALLA_CRONO", "");
    }

    String getSpeaker()
    {
        return this.getString("SPEAKER", "");
    }

    String getBattleTime()
    {
        return this.getString("TIEMPO_BATALLA", "");
    }

    String getStimulusTime()
    {
        return this.getString("TIEMPO_ESTIMULO", "");
    }

    /**
     * The values written through these setters are the name() strings produced in CronoSettings.
     */
    void setBattleMode(String battleMode)
    {
        this.putString("MODO_BATALLA", battleMode);
    }

    void setCronoScreen(String cronoScreen)
    {
        this.putString("PANTALLA_CRONO", cronoScreen);
    }

    void setSpeaker(String speaker)
    {
        this.putString("SPEAKER", speaker);
    }

    void setBattleTime(String battleTime)
    {
        this.putString("TIEMPO_BATALLA", battleTime);
    }

    void setStimulusTime(String stimulusTime)
    {
        this.putString("TIEMPO_ESTIMULO", stimulusTime);
    }
}
