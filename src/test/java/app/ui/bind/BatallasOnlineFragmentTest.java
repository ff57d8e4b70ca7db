/*
 * Runs the online Battles tab against the Firebase Realtime Database and Auth. Each flow test
 * clears the gallosOnline node, creates a new user with its own e-mail, seeds one rival under
 * gallosOnline, and opens the tab through openBattlesTab. Results are checked in two ways: by
 * reading database paths with read, and by waiting in nextStarted for the battle activity the tab
 * launches. The remote-config tests change values held by the EnvironmentConfig singleton and
 * restore them in finally blocks, because later tests in the same run would otherwise inherit
 * them.
 */
package app.ui.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.battle.session.RoosterSearchState;
import app.battle.session.RoosterUser;
import app.model.NavigationManager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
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
import torraria.rapbattle.activitys.batallasonline.BatallaOnlineActivity;
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig;

/** The Battles tab puts the user online, lists other users, matches a random rival, sends and accepts requests. */
@RunWith(RobolectricTestRunner.class)
public class BatallasOnlineFragmentTest {

    /**
     * A single database instance serves both the seed writes and the reads in read().
     */
    private final FirebaseDatabase db = FirebaseDatabase.getInstance();

    @Test
    public void onlineListAndRandomMatch() throws Exception {
        // Clears users left by earlier tests; the single-row count asserted below depends on this.
        db.getReference("gallosOnline").removeValue();
        // The next line reads the current user at once, so this setup relies on the new user being
        // signed in when the call returns.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("lobby1@rap.es", "secreto1");
        String me = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The rival's first flag is true here and false in the other tests; this is the rival the
        // random search below is expected to match.
        db.getReference("gallosOnline/rival1").setValue(
                new RoosterSearchState(true, null, "es", new RoosterUser("rival1", "MC Rival", "rival", null), null));
        BaseActivity activity = openBattlesTab();

        // Opening the tab publishes the signed-in user under gallosOnline/<uid>/usuario.
        assertNotNull(read("gallosOnline/" + me + "/usuario", RoosterUser.class));
        RecyclerView online = activity.findViewById(R.id.rvUsuariosOnline);
        // Only the rival is listed, so the user's own entry is left out of the list.
        assertEquals(1, online.getAdapter().getItemCount());

        // Earlier launches are discarded so that nextStarted sees only the battle.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.btnBuscarBatalla).performClick();
        Intent battle = nextStarted(activity);
        assertEquals(BatallaOnlineActivity.class.getName(), battle.getComponent().getClassName());
        // The searcher opens the battle as the offering side. It writes the new battle id into the
        // rival's batallaRef and its own uid under the battle's offer.
        assertTrue(battle.getBooleanExtra("BatallaOnlineActivity#ARG_IS_OFFER", false));
        String id = battle.getStringExtra("BatallaOnlineActivity#ARG_ID_BATALLA");
        assertEquals(id, read("gallosOnline/rival1/batallaRef", String.class));
        assertEquals(me, read("batallasOnline/" + id + "/offer/usuario/uid", String.class));

        // The rival's device follows its battle reference and joins as the answering side.
        db.getReference("gallosOnline/" + me + "/batallaRef").setValue("joined1");
        // Once the user's own batallaRef is set, the tab launches a second battle with that id on
        // the answering side, and writes the uid under answer.
        battle = nextStarted(activity);
        assertEquals("joined1", battle.getStringExtra("BatallaOnlineActivity#ARG_ID_BATALLA"));
        assertFalse(battle.getBooleanExtra("BatallaOnlineActivity#ARG_IS_OFFER", true));
        assertEquals(me, read("batallasOnline/joined1/answer/usuario/uid", String.class));
    }

    @Test
    public void challengeAndAcceptRequest() throws Exception {
        db.getReference("gallosOnline").removeValue();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("lobby2@rap.es", "secreto1");
        String me = FirebaseAuth.getInstance().getCurrentUser().getUid();
        RoosterUser rival = new RoosterUser("rival2", "MC Reto", "reto", null);
        // This rival is created with the first flag false, so it is reached by challenging it
        // directly, not by searching.
        db.getReference("gallosOnline/rival2").setValue(new RoosterSearchState(false, null, "es", rival, null));
        BaseActivity activity = openBattlesTab();

        RecyclerView online = activity.findViewById(R.id.rvUsuariosOnline);
        // The first row's challenge button asks for confirmation; after yes, the request is stored
        // under the rival's peticionBatalla as the user's uid.
        online.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnRetarBatalla).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lySi).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(me, read("gallosOnline/rival2/peticionBatalla/uid", String.class));

        // The rival challenges back; accepting makes the battle.
        shadowOf(activity).clearNextStartedActivities();
        // The incoming request is the rival's user object. The idle lets the listener show the
        // dialog, and yes accepts.
        db.getReference("gallosOnline/" + me + "/peticionBatalla").setValue(rival);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.lySi).performClick();
        Intent battle = nextStarted(activity);
        // The accepting side starts as the offer, and the battle id it creates is written into the
        // rival's batallaRef.
        assertTrue(battle.getBooleanExtra("BatallaOnlineActivity#ARG_IS_OFFER", false));
        assertEquals(battle.getStringExtra("BatallaOnlineActivity#ARG_ID_BATALLA"), read("gallosOnline/rival2/batallaRef", String.class));
    }

    @Test
    public void noChallengeWhileSearching() throws Exception {
        db.getReference("gallosOnline").removeValue();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("lobby3@rap.es", "secreto1");
        db.getReference("gallosOnline/rival3").setValue(
                new RoosterSearchState(false, null, "es", new RoosterUser("rival3", "MC Quieto", "quieto", null), null));
        BaseActivity activity = openBattlesTab();
        // The search starts asynchronously. The loop waits up to 500 × 20 ms (10 s) for the
        // searching label to appear.
        activity.findViewById(R.id.btnBuscarBatalla).performClick();
        for (int i = 0; i < 500 && activity.findViewById(R.id.tvBuscandoRival).getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        // A change of the rival rebinds its row, which keeps the challenge off
        db.getReference("gallosOnline/rival3").setValue(
                new RoosterSearchState(false, null, "es", new RoosterUser("rival3", "MC Otro", "quieto", null), null));
        // Delivers the rival's change so that its row is bound again.
        ShadowLooper.idleMainLooper();
        RecyclerView online = activity.findViewById(R.id.rvUsuariosOnline);
        // The list is laid out by hand so that a holder exists at position 0.
        online.measure(0, 0);
        online.layout(0, 0, 720, 1200);
        // While the user's own search runs, the rebound row keeps its challenge button disabled.
        assertFalse(online.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnRetarBatalla).isEnabled());
    }

    @Test
    public void usersOnlineBannerAsConfigured() {
        // The ad manager is initialised before the tab opens, so with default settings the banner
        // slot holds an AdView.
        AdManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        ViewGroup slot = openBattlesTab().findViewById(R.id.lyBannerUsuariosOnline);
        assertTrue(slot.getChildAt(0) instanceof AdView);

        // Turns the users-online banner off and reloads the ads config, so a freshly opened tab
        // leaves the slot empty; the finally block resets the value so later tests do not inherit
        // it.
        FirebaseRemoteConfig.setValueForTesting("CONF_ENTORNO_ADS", "{\"showBannerUsuariosOnline\":false}");
        EnvironmentConfig.INSTANCE.loadAdsConfig(FirebaseRemoteConfig.getInstance());
        try {
            assertEquals(0, ((ViewGroup) openBattlesTab().findViewById(R.id.lyBannerUsuariosOnline)).getChildCount());
        } finally {
            FirebaseRemoteConfig.setValueForTesting("CONF_ENTORNO_ADS", "{}");
            EnvironmentConfig.INSTANCE.loadAdsConfig(FirebaseRemoteConfig.getInstance());
        }
    }

    @Test
    public void maintenanceWhenRemoteConfigTurnsTabOff() {
        // With the tab switched off, opening it must land on the maintenance page. The finally
        // block switches the tab back on explicitly for the tests that follow.
        FirebaseRemoteConfig.setValueForTesting("CONF_ENTORNO_GENERAL", "{\"isOnlineTabEnabled\":false}");
        EnvironmentConfig.INSTANCE.loadGeneralConfig(FirebaseRemoteConfig.getInstance());
        try {
            openBattlesTab();
            assertTrue(NavigationManager.getInstance().currentPage() instanceof BatallasOnlineMaintenanceFragment);
        } finally {
            FirebaseRemoteConfig.setValueForTesting("CONF_ENTORNO_GENERAL", "{\"isOnlineTabEnabled\":true}");
            EnvironmentConfig.INSTANCE.loadGeneralConfig(FirebaseRemoteConfig.getInstance());
        }
    }

    /**
     * Opens a new main screen and switches to Battles. The idle after setup runs start-up work
     * first, and the idle after the switch commits the tab's fragment.
     */
    private static BaseActivity openBattlesTab() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((BottomNavigationView) activity.findViewById(R.id.navigationView)).setSelectedItemId(R.id.nav_batallas);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Polls up to 500 times at 20 ms each, about 10 s, for an activity launch. It returns null if
     * none was started in time.
     */
    private static Intent nextStarted(BaseActivity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /**
     * One-shot read of a path. The callback fills the array, which lets the anonymous listener
     * store a result. A single idle must deliver it, otherwise the method returns null, as it also
     * does for an absent path or a cancelled read.
     */
    private <T> T read(String path, Class<T> type) {
        Object[] value = new Object[1];
        db.getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(@NonNull DataSnapshot snapshot) { value[0] = snapshot.getValue(type); }
            @Override public void onCancelled(@NonNull DatabaseError error) { }
        });
        ShadowLooper.idleMainLooper();
        return type.cast(value[0]);
    }
}
