/*
 * Static access to the timer settings kept by CronoPreferences, with each call opening a fresh
 * store. Typed values are saved by their name() and read back through each type's getInstance,
 * while the timer screen is saved as a class name and loaded by reflection. Each save writes one
 * key and then calls apply.
 */
package app.garnorel;

import android.content.Context;

import com.renletra.tools.reflexion.ErrorReflexion;
import com.renletra.tools.reflexion.ReflexionUtils;

import torraria.rapbattle.activitys.crono.AbstractCronoActivity;
import torraria.rapbattle.activitys.crono.CronoActivity;

import app.game.mode.BattleRank;
import app.game.mode.GameMode;
import app.game.mode.Host;
import app.game.mode.TimerDuration;
import app.util.StringUtils;

public class CronoSettings
{
    /**
     * A blank stored name, or an ErrorReflexion while loading the class, falls back to
     * CronoActivity, so a screen class is always returned.
     */
    public static Class<? extends AbstractCronoActivity> getCronoScreen(Context context)
    {
        Class<? extends AbstractCronoActivity> clase;
        CronoPreferences prefs = new CronoPreferences(context);
        String prefsClass = prefs.getCronoScreen();
        if(!StringUtils.isBlank(prefsClass))
        {
            try
            {
                // The generic cast is unchecked, so nothing here verifies that the loaded class
                // extends AbstractCronoActivity.
                clase = (Class<? extends AbstractCronoActivity>) ReflexionUtils.classForName(prefsClass);
            }
            catch (ErrorReflexion e)
            {
                clase = CronoActivity.class;
            }
        }
        else
        {
            clase = CronoActivity.class;
        }
        return clase;
    }

    public static GameMode getBattleMode(Context context)
    {
        CronoPreferences prefs = new CronoPreferences(context);
        // Reading back depends on saveBattleMode having stored battleMode.name(), which is the
        // string getInstance receives here.
        return GameMode.getInstance(prefs.getBattleMode());
    }

    public static Host getSpeaker(Context context)
    {
        CronoPreferences prefs = new CronoPreferences(context);
        return Host.getInstance(prefs.getSpeaker());
    }

    public static BattleRank getBattleTime(Context context)
    {
        CronoPreferences prefs = new CronoPreferences(context);
        return BattleRank.getInstance(prefs.getBattleTime());
    }

    public static TimerDuration getStimulusTime(Context context)
    {
        CronoPreferences prefs = new CronoPreferences(context);
        return TimerDuration.getInstance(prefs.getStimulusTime());
    }

    public static void saveCronoScreen(Context context, Class<? extends AbstractCronoActivity> screenActivity)
    {
        CronoPreferences prefs = new CronoPreferences(context);
        // getName gives the binary class name, the form that getCronoScreen passes to
        // ReflexionUtils.classForName when reading it back.
        prefs.setCronoScreen(screenActivity.getName());
        prefs.apply();
    }

    public static void saveBattleMode(Context context, GameMode battleMode)
    {
        CronoPreferences prefs = new CronoPreferences(context);
        // A null battleMode throws NullPointerException here before anything is written.
        prefs.setBattleMode(battleMode.name());
        prefs.apply();
    }

    public static void saveSpeaker(Context context, Host speaker)
    {
        CronoPreferences prefs = new CronoPreferences(context);
        prefs.setSpeaker(speaker.name());
        prefs.apply();
    }

    public static void saveBattleTime(Context context, BattleRank time)
    {
        CronoPreferences prefs = new CronoPreferences(context);
        prefs.setBattleTime(time.name());
        prefs.apply();
    }

    public static void saveStimulusTime(Context context, TimerDuration duration)
    {
        CronoPreferences prefs = new CronoPreferences(context);
        prefs.setStimulusTime(duration.name());
        prefs.apply();
    }
}
