/*
 * Checks the main screen's bottom-tab navigation, offline banner, reload on reconnect, banner
 * slot, and per-tab back stack. Before each test, the remote-config defaults are loaded, the two
 * environment strings are saved, and a fresh activity is opened. After each test, the saved
 * strings are written back and reloaded into the EnvironmentConfig singleton. assertPage, tab and
 * network wrap the repeated idle, click, connectivity and check steps.
 */
package torraria.rapbattle.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torraria.rapbattle.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.backstage.BackstageFragment;
import app.fragments.ModeSelectionFragment;
import app.fragments.TrainingFragment;
import app.search.SearchFragment;
import app.ui.bind.BatallasOnlineMaintenanceFragment;
import backend.LocalBackend;
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig;
import torraria.rapbattle.fragments.explora.ExploraFragment;
import torraria.rapbattle.StartApp;

/** The main screen's tabs, offline banner, reconnect reload, banner slot and per-tab back stack. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
    private String general, ads;
    private BaseActivity activity;

    @Before
    public void open() {
        // The defaults are loaded before reading, so the saved strings are what @After restores.
        config.setDefaultsAsync(R.xml.remote_config_default);
        general = config.getString("CONF_ENTORNO_GENERAL");
        ads = config.getString("CONF_ENTORNO_ADS");
        // Each test gets its own main screen.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void restoreConfig() {
        // The tests overwrite both values, so they are written back and reloaded; otherwise the
        // next test would see a disabled tab or a banner.
        FirebaseRemoteConfig.setValueForTesting("CONF_ENTORNO_GENERAL", general);
        FirebaseRemoteConfig.setValueForTesting("CONF_ENTORNO_ADS", ads);
        EnvironmentConfig.INSTANCE.loadGeneralConfig(config);
        EnvironmentConfig.INSTANCE.loadAdsConfig(config);
    }

    /**
     * Idles so the pending fragment transaction commits, then compares the exact class in the
     * content container.
     */
    private void assertPage(Class<?> page) {
        ShadowLooper.idleMainLooper();
        assertEquals(page, activity.getSupportFragmentManager().findFragmentById(R.id.lyContenedorFragment).getClass());
    }

    private void tab(int id, Class<?> page) {
        activity.findViewById(id).performClick();
        assertPage(page);
    }

    /**
     * Installs a Wi-Fi network info marked connected or disconnected, then broadcasts the
     * connectivity change so the activity's receiver reacts; the idle delivers it.
     */
    private void network(boolean up) {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tabsOfflineBannerAndReloadOnReconnect() throws Exception {
        // The backend has to run for the reload on reconnect to succeed.
        LocalBackend.start();
        assertPage(ExploraFragment.class);
        tab(R.id.nav_buscar, SearchFragment.class);
        StartApp.tabLabelled(activity.findViewById(R.id.buscarTabs), "Eventos").view.performClick();
        // The second search tab, "Eventos", is index 1 of the pager.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.buscarViewpager)).getCurrentItem());
        tab(R.id.nav_entrena, TrainingFragment.class);
        tab(R.id.nav_perfil, BackstageFragment.class);

        View offline = activity.findViewById(R.id.lyNoInternet);
        assertEquals(View.GONE, offline.getVisibility());
        network(false);
        assertEquals(View.VISIBLE, offline.getVisibility());

        // Meanwhile the remote config turns the battles tab off and the base banner on: the reload on reconnect applies it
        FirebaseRemoteConfig.setValueForTesting("CONF_ENTORNO_GENERAL", "{\"isOnlineTabEnabled\":false}");
        FirebaseRemoteConfig.setValueForTesting("CONF_ENTORNO_ADS", "{\"showBannerBaseApp\":true}");
        // The reload runs asynchronously. The loop waits up to 500 × 20 ms for the offline banner
        // to hide, which marks the reload as finished.
        network(true);
        for (int i = 0; i < 500 && offline.getVisibility() != View.GONE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(View.GONE, offline.getVisibility());
        // The reloaded general config now routes the battles tab to its maintenance page.
        tab(R.id.nav_batallas, BatallasOnlineMaintenanceFragment.class);

        // The next main screen holds the banner in its slot, empty: the ad stand-in never fills
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The banner setting is read when the screen is created, so only a new main screen shows
        // it; the slot holds one AdView with no content.
        ViewGroup slot = activity.findViewById(R.id.lyBanner);
        assertEquals(1, slot.getChildCount());
        assertEquals(0, ((AdView) slot.getChildAt(0)).getChildCount());
    }

    @Test
    public void eachTabKeepsItsPagesAndBackFollowsTheRules() {
        tab(R.id.nav_entrena, TrainingFragment.class);
        activity.findViewById(R.id.lyModoSeleccionado).performClick();
        assertPage(ModeSelectionFragment.class);
        tab(R.id.nav_perfil, BackstageFragment.class);
        // Returning to a tab shows the last page opened in it.
        tab(R.id.nav_entrena, ModeSelectionFragment.class);
        // Back first pops within the current tab.
        activity.onBackPressed();
        assertPage(TrainingFragment.class);

        // Reselecting the tab pops it to its root
        activity.findViewById(R.id.lyModoSeleccionado).performClick();
        // Selecting the active tab again returns it to its root page.
        assertPage(ModeSelectionFragment.class);
        tab(R.id.nav_entrena, TrainingFragment.class);

        // Back at a tab's root goes to Explore, and at Explore's root closes
        activity.onBackPressed();
        // From a tab's root, back switches to Explore and selects its navigation item; at
        // Explore's root, back finishes the activity.
        assertPage(ExploraFragment.class);
        assertEquals(R.id.nav_explora, activity.getSelectedNavId());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
