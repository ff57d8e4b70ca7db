/*
 * Robolectric test of the ad fallbacks when no ad fills. It overrides CONF_ENTORNO_ADS to turn on
 * the base banner with a 4000 ms group delay, reloads EnvironmentConfig and initializes AdManager.
 * It then checks the banner slot, the rewarded-video error dialog, and that InstrumentalesActivity
 * starts the upsell screen only once the delay since the last one has passed. The finally block
 * restores an empty config and reloads it for later tests.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import app.garnorel.CronoSettings;
import app.game.mode.GameMode;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import torraria.rapbattle.activitys.BaseActivity;
import torraria.rapbattle.activitys.InstrumentalesActivity;
import torraria.rapbattle.activitys.InterstitialADPremiumActivity;
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig;

/** Ads through the no-fill stand-in: empty banner slot, upsell screen in place of interstitials, rewarded video error. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void noFillFallbacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A four-second cooldown between ads; ads shown by earlier tests in this JVM are past it.
        FirebaseRemoteConfig.setValueForTesting("CONF_ENTORNO_ADS", "{\"showBannerBaseApp\":true,\"tiempoRetardoGrupo\":4000}");
        Thread.sleep(4000);
        EnvironmentConfig.INSTANCE.loadAdsConfig(FirebaseRemoteConfig.getInstance());
        try {
            AdManager.INSTANCE.init(app);
            // The saved battle mode is what the training tab's start button acts on below, where
            // it leads to the rewarded-video dialog.
            CronoSettings.saveBattleMode(app, GameMode.PALABRAS);
            BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            assertTrue(((ViewGroup) base.findViewById(R.id.lyBanner)).getChildAt(0) instanceof AdView);

            // Rewarded video for a premium mode: none loads, the user is told.
            ((BottomNavigationView) base.findViewById(R.id.navigationView)).setSelectedItemId(R.id.nav_entrena);
            ShadowLooper.idleMainLooper();
            base.findViewById(R.id.btnEntrenar).performClick();
            // lySi confirms the dialog opened by the start button; choosing it asks for the
            // rewarded video, whose failure shows the message checked next.
            ShadowDialog.getLatestDialog().findViewById(R.id.lySi).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(app.getString(R.string.error_loading_ad_msg),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsgDialogOk)).getText().toString());

            // Interstitial with no ad loaded: the upsell screen, then nothing until the cooldown is over.
            shadowOf(app).clearNextStartedActivities();
            Robolectric.buildActivity(InstrumentalesActivity.class).setup();
            assertEquals(InterstitialADPremiumActivity.class.getName(), nextStarted(app).getComponent().getClassName());
            // Opened again at once, still inside the 4000 ms delay, so nextStarted runs all 75
            // rounds and returns null.
            Robolectric.buildActivity(InstrumentalesActivity.class).setup();
            assertNull(nextStarted(app));
            // The empty poll above already slept 75 × 20 ms = 1500 ms, so with these 2600 ms at
            // least 4100 ms have passed since the first upsell, just past the 4000 ms delay.
            Thread.sleep(2600);
            Robolectric.buildActivity(InstrumentalesActivity.class).setup();
            assertEquals(InterstitialADPremiumActivity.class.getName(), nextStarted(app).getComponent().getClassName());
        } finally {
            FirebaseRemoteConfig.setValueForTesting("CONF_ENTORNO_ADS", "{}");
            EnvironmentConfig.INSTANCE.loadAdsConfig(FirebaseRemoteConfig.getInstance());
        }
    }

    /** The upsell screen opens after a delay of up to 900 ms on a worker thread. */
    private static Intent nextStarted(Application app) throws InterruptedException {
        // Polls up to 75 times, idling the main looper and sleeping 20 ms each round, so it waits
        // about 1.5 s for the upsell; other started activities are dropped while searching, and
        // null means it never appeared.
        for (int i = 0; i < 75; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && InterstitialADPremiumActivity.class.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }
}
