/*
 * Checks the launcher's two routes against a local backend that is started before each test. On a
 * first start, StartApp.nextScreen must point at AppIntroActivity once the start-up tasks,
 * including the topic subscription, have run. An OK result from that intro must then start
 * BaseActivity and finish the launcher. When the policy flag is already stored, the next screen is
 * the main screen with five tabs and Explore selected.
 */
package torraria.rapbattle.activitys.carga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.torraria.rapbattle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.LocalBackend;
import torraria.rapbattle.StartApp;
import torraria.rapbattle.activitys.AppIntroActivity;
import torraria.rapbattle.activitys.BaseActivity;

/** The launcher runs the start-up tasks, then opens the intro until its policy is accepted, and the main screen after. */
@RunWith(RobolectricTestRunner.class)
public class CargaActivityTest {

    @Before
    public void startBackend() {
        // Runs before each test so that the start-up tasks have a backend to reach.
        LocalBackend.start();
    }

    @Test
    public void firstStartRunsTheTasksAndOpensTheIntroUntilThePolicyIsAccepted() throws Exception {
        CargaActivity carga = Robolectric.buildActivity(CargaActivity.class).setup().get();
        Intent intro = StartApp.nextScreen(carga);
        assertEquals(AppIntroActivity.class.getName(), intro.getComponent().getClassName());
        // The topic subscription is one of the last start-up tasks
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("ALL_ES"));

        // Feeds the intro's OK result back to the launcher, as if the intro had returned.
        shadowOf(carga).receiveResult(intro, Activity.RESULT_OK, null);
        assertEquals(BaseActivity.class.getName(), shadowOf(carga).getNextStartedActivity().getComponent().getClassName());
        assertTrue(carga.isFinishing());
    }

    @Test
    public void acceptedPolicyOpensTheMainScreenWithItsFiveTabs() throws Exception {
        // The flag is written with commit, which saves synchronously, before the launcher is
        // built. This way the flag is already stored when the launcher starts.
        RuntimeEnvironment.getApplication().getSharedPreferences(CargaActivity.PREFERENCIAS, Context.MODE_PRIVATE)
                .edit().putBoolean(CargaActivity.POLITICA_ACEPTADA, true).commit();
        CargaActivity carga = Robolectric.buildActivity(CargaActivity.class).setup().get();
        Activity main = StartApp.open(StartApp.nextScreen(carga));

        assertTrue(main instanceof BaseActivity);
        BottomNavigationView tabs = main.findViewById(R.id.navigationView);
        assertEquals(5, tabs.getMenu().size());
        assertEquals(R.id.nav_explora, tabs.getSelectedItemId());
    }
}
