/*
 * Robolectric tests of the Profile tab in BaseActivity against LocalBackend. The first signs up,
 * saves a profile and checks the header and the premium banner. It then checks that each drawer
 * item starts its screen or intent, and logs out through the confirm dialog. The second writes an
 * offer to Firestore and loads it with OfertasLoader. It checks that the offer banner replaces the
 * premium one, with its percentage and a running countdown. waitFor bridges the asynchronous
 * steps.
 */
package app.backstage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.account.AccountSession;
import app.account.UserDataLoader;
import app.account.info.AccountInfo;
import app.billing.offers.OfertasLoader;
import app.billing.offers.OfertasManager;
import backend.LocalBackend;
import torraria.rapbattle.activitys.BaseActivity;
import torraria.rapbattle.activitys.menulateral.ContactoActivity;
import torraria.rapbattle.activitys.menulateral.CreditosActivity;
import torraria.rapbattle.activitys.menulateral.SettingsActivity;

/** The Profile tab's header, premium/offer banner and the drawer's items. */
@RunWith(RobolectricTestRunner.class)
public class BackstageFragmentTest {

    /**
     * Polls up to 500 times with 20 ms sleeps, about 10 s in all, idling the main looper each
     * round so posted callbacks run; on timeout it returns silently and leaves the failure to the
     * assertions that follow.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static BaseActivity openProfileTab() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigationView)).setSelectedItemId(R.id.nav_perfil);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String nextStarted(BaseActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Drawer items start either an explicit activity, reported by class name, or an implicit
        // intent such as the share action, reported by its action.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void headerDrawerAndLogout() throws Exception {
        LocalBackend.start();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("perfil@rap.es", "rimas1234");
        boolean[] saved = {false};
        // The value passed to withEmail is what the toolbar title is expected to show below, and
        // the name is what the header shows.
        UserDataLoader.saveProfile(RuntimeEnvironment.getApplication(), new AccountInfo.Builder().withName("Gallo").withEmail("perfil_mc").build())
                .addCompletionListener(r -> saved[0] = true).start();
        waitFor(() -> saved[0]);

        BaseActivity activity = openProfileTab();
        View page = activity.findViewById(R.id.drawerLayout);
        assertEquals("perfil_mc", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Gallo", ((TextView) page.findViewById(R.id.tvNombreGallo)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lySerPremium).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.lyOfertaEspecial).getVisibility());

        NavigationView drawer = page.findViewById(R.id.menu_lateral);
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // items and expected are parallel arrays: each menu id must start the class name or intent
        // action at the same index.
        int[] items = {R.id.nav_contacto, R.id.nav_creditos, R.id.nav_ajustes, R.id.nav_compartir};
        String[] expected = {ContactoActivity.class.getName(), CreditosActivity.class.getName(), SettingsActivity.class.getName(), Intent.ACTION_SEND};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            ShadowLooper.idleMainLooper();
            assertEquals(expected[i], nextStarted(activity));
        }
        drawer.findViewById(R.id.btInstagram).performClick();
        // This view intent is read from the application's shadow rather than the activity's.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());

        assertTrue(drawer.getMenu().findItem(R.id.nav_logout).isVisible());
        drawer.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.lySi).performClick();
        // Logout completes asynchronously, so the wait covers both the cleared session and the
        // hidden logout item before they are asserted.
        waitFor(() -> AccountSession.getCurrent() == null && !drawer.getMenu().findItem(R.id.nav_logout).isVisible());
        assertNull(AccountSession.getCurrent());
        assertEquals(activity.getString(R.string.txt_login), ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertFalse(drawer.getMenu().findItem(R.id.nav_logout).isVisible());
        assertEquals(View.GONE, page.findViewById(R.id.lyCabeceraUsuarioLogeado).getVisibility());
    }

    @Test
    public void offerReplacesPremiumBannerWithCountdown() throws Exception {
        FirebaseAuth.getInstance().signOut();
        // The end is (25 × 60 + 1) × 60 + 30 = 90090 s from now, i.e. 1 day, 1 h, 1 min and 30 s,
        // which the countdown regex below expects as "1 día" with single-digit hours.
        long end = System.currentTimeMillis() + ((25 * 60 + 1) * 60 + 30) * 1000L;
        Map<String, Object> producto = new HashMap<>();
        producto.put("codigoProducto", "SUS_ANUAL");
        producto.put("porcentaje", 40);
        Map<String, Object> offer = new HashMap<>();
        offer.put("titulo", "Rebajas");
        offer.put("prioridad", 1);
        offer.put("fechaFin", new Timestamp(new Date(end)));
        offer.put("productos", Collections.singletonMap("SUS_ANUAL", producto));
        FirebaseFirestore.getInstance().collection("ofertas").document("rebajas").set(offer);
        OfertasManager.INSTANCE.setProductCodes(new String[]{"rebajas"});
        boolean[] loaded = {false};
        // The callback is a Kotlin function returning Unit, hence the explicit
        // kotlin.Unit.INSTANCE from Java.
        new OfertasLoader().run(() -> { loaded[0] = true; return kotlin.Unit.INSTANCE; });
        waitFor(() -> loaded[0]);

        View page = openProfileTab().findViewById(R.id.drawerLayout);
        // Cleanup runs after the page is built, and the assertions below still expect the offer,
        // so the banner shows what it read at build time while later tests see no offer.
        OfertasManager.INSTANCE.setOfertas(Collections.emptyList());
        OfertasManager.INSTANCE.setProductCodes(new String[0]);
        FirebaseFirestore.getInstance().collection("ofertas").document("rebajas").delete();
        assertEquals(View.GONE, page.findViewById(R.id.lySerPremium).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lyOfertaEspecial).getVisibility());
        assertEquals("Ahorra un 40%", ((TextView) page.findViewById(R.id.tvPorcentaje)).getText().toString());
        String countdown = ((TextView) page.findViewById(R.id.tvTiempoOfertaLimitada)).getText().toString();
        // The regex fixes only the day and field widths, since the clock runs between writing the
        // offer and reading the view.
        assertTrue(countdown, countdown.matches("Quedan 1 día \\dh \\d\\dmin \\d\\ds"));
        // Advancing the main looper's clock by 2 s lets the countdown's scheduled update run, so
        // the text must differ from the first reading.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotEquals(countdown, ((TextView) page.findViewById(R.id.tvTiempoOfertaLimitada)).getText().toString());
    }
}
