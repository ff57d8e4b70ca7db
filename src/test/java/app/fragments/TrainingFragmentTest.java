/*
 * Starts the app from the loading screen with the policy already accepted, opens the training tab
 * and walks one scenario. It checks the battle-time label, changes the host and both timers, and
 * starts free mode. It then tries a stimulus mode whose rewarded-video offer fails and is
 * declined, downloads the images mode from Storage, and starts as a premium user. Every start is
 * checked through startedTier, which finds the launched countdown intent and returns its tier
 * extra.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.auth.FirebaseAuth;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;

import app.enummap.ModeProviderFactory;
import app.game.mode.BattleRank;
import app.game.mode.GameMode;
import app.game.mode.Host;
import app.game.mode.TimerDuration;
import app.garnorel.CronoSettings;
import app.storage2.StorageFolder;
import app.storage2.StorageManager;
import backend.LocalBackend;
import torraria.rapbattle.StartApp;
import torraria.rapbattle.activitys.BaseActivity;
import torraria.rapbattle.activitys.carga.CargaActivity;
import torraria.rapbattle.activitys.crono.CronoActivity;
import torraria.rapbattle.fragments.explora.ExploreData;

/** The Train tab's settings, access tier, mode download and the start of the countdown screen. */
@RunWith(RobolectricTestRunner.class)
public class TrainingFragmentTest {

    /**
     * Fifty looper passes with 10 ms sleeps, about 500 ms, so work off the main thread can post
     * back.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Skips started intents that have no component until it reaches the countdown launch, then
     * returns the tier string it carries.
     */
    private static String startedTier(BaseActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent.getComponent() == null) intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CronoActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("CronoActivity#ARG_PRACTICA_MODO");
    }

    @Test
    public void settingsTierAndDownload() throws Exception {
        FirebaseAuth.getInstance().signOut();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // From the launcher, so the shipped remote-config defaults are in force
        LocalBackend.start();
        // commit() writes the acceptance before the launcher starts, so the consent step is
        // skipped.
        RuntimeEnvironment.getApplication().getSharedPreferences(CargaActivity.PREFERENCIAS, Context.MODE_PRIVATE)
                .edit().putBoolean(CargaActivity.POLITICA_ACEPTADA, true).commit();
        // The cast requires that the screen after the launcher is a BaseActivity.
        BaseActivity activity = (BaseActivity) StartApp.open(StartApp.nextScreen(Robolectric.buildActivity(CargaActivity.class).setup().get()));
        ((BottomNavigationView) activity.findViewById(R.id.navigationView)).setSelectedItemId(R.id.nav_entrena);
        idle();

        // The battle time reads in the layout's gold on the dark background
        TextView battleTime = (TextView) ((ViewGroup) activity.findViewById(R.id.number_picker_batalla)).getChildAt(1);
        assertTrue(battleTime.getText().toString().endsWith(" min"));
        assertEquals(activity.getColor(R.color.widget_text_activated), battleTime.getCurrentTextColor());

        activity.findViewById(R.id.cvMbaka).performClick();
        activity.findViewById(R.id.number_picker_batalla).performClick();
        // One click on each picker moves it a single step: battle time to its second rank and
        // stimulus time to S15.
        activity.findViewById(R.id.number_picker_estimulo).performClick();
        assertEquals(Host.MBAKA, CronoSettings.getSpeaker(activity));
        assertEquals(BattleRank.values()[1], CronoSettings.getBattleTime(activity));
        assertEquals(TimerDuration.S15, CronoSettings.getStimulusTime(activity));

        // Free mode for everyone, at the standard tier
        activity.findViewById(R.id.btnEntrenar).performClick();
        assertEquals("ESTANDAR", startedTier(activity));

        // A stimulus mode is no beta for this build: it offers the rewarded video, which fails to load here; declining starts standard
        activity.findViewById(R.id.lyFelchaDerecha).performClick();
        // The right arrow moves the mode from LIBRE to TEMA.
        assertEquals(GameMode.TEMA, CronoSettings.getBattleMode(activity));
        activity.findViewById(R.id.btnEntrenar).performClick();
        idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.lySi).performClick();
        idle();
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.error_loading_ad), ((TextView) error.findViewById(R.id.tvTituloDialogOk)).getText().toString());
        error.dismiss();
        // Dismissing the error leaves the offer open, so it can still be declined.
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.lyNo).performClick();
        // Declining still starts training, at the standard tier.
        assertEquals("ESTANDAR", startedTier(activity));

        // The images mode is downloaded from Storage first, after confirmation
        FirebaseStorage.getInstance().getReference("resources/modoImagenes/gato.jpg").putBytes(new byte[] {1});
        FirebaseStorage.getInstance().getReference("resources/modoImagenes/perro.jpg").putBytes(new byte[] {2});
        CronoSettings.saveBattleMode(activity, GameMode.IMAGENES);
        // Not available before the download, so the start button must ask first.
        assertFalse(ModeProviderFactory.instance.forMode(GameMode.IMAGENES).isAvailable());
        activity.findViewById(R.id.btnEntrenar).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.lySi).performClick();
        idle();
        // Files land in modoImagenes under the resources folder with their Storage names.
        File folder = StorageManager.INSTANCE.getDirectory(StorageFolder.E_RESOURCES).getFile("modoImagenes");
        assertTrue(new File(folder, "gato.jpg").exists() && new File(folder, "perro.jpg").exists());
        // Once both files exist, the download dialog has closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ModeProviderFactory.instance.forMode(GameMode.IMAGENES).isAvailable());

        // A premium user trains any mode at the premium tier
        ExploreData.signIn("tier16@rap.es", Collections.singletonMap("subscripcion", Collections.singletonMap("isPremium", true)));
        activity.findViewById(R.id.btnEntrenar).performClick();
        // Premium users get the premium tier, even for the images mode.
        assertEquals("PREMIUM", startedTier(activity));
        FirebaseAuth.getInstance().signOut();
    }
}
