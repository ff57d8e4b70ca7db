/*
 * Exercises the premium subscription screen against the local backend, with a signed-up user and
 * two product ids registered in the billing manager. After the screen loads, it checks the price
 * and billing description shown for each product. It then presses subscribe with no purchase
 * pending and checks that nothing changes. Next it makes the billing client hand back a purchase,
 * clicks the monthly product and waits for a dialog, checking that premium was not granted and no
 * token was acknowledged. The injected purchase is cleared in a finally block so it does not reach
 * later tests.
 */
package torraria.rapbattle.activitys.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.account.AccountSession;
import app.billing.BillingManager;
import app.billing.product.ProductType;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.torraria.rapbattle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.LocalBackend;

/** The premium screen lists the store's products; buying one that the store leaves unpaid grants nothing. */
@RunWith(RobolectricTestRunner.class)
public class SuscripcionPremiumActivityTest {

    @Test
    public void productsShownAndUnpaidPurchaseGrantsNoPremium() throws Exception {
        LocalBackend.start();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("premium32@rap.es", "secreto1");
        // Both product types are mapped to store ids before the activity is built, so the products
        // it shows have ids.
        BillingManager.getInstance().putProductId(ProductType.SUS_MENSUAL, "sus_mensual");
        BillingManager.getInstance().putProductId(ProductType.SUS_ANUAL, "sus_anual");
        SuscripcionPremiumActivity activity = Robolectric.buildActivity(SuscripcionPremiumActivity.class).setup().get();
        // Runs the queued work so the price and description views are filled before they are read.
        ShadowLooper.idleMainLooper();

        assertEquals("1,99 €", price(activity, R.id.productoMensual));
        // Prices are compared as exact text, so the decimal separator and the currency sign must
        // match as shown.
        assertEquals("0.16 €", price(activity, R.id.productoAnual));
        // A product with no introductory price is billed monthly, with no "Durante 0 meses"
        assertEquals(activity.getString(R.string.facturado_mensualmente), ((TextView) activity.findViewById(R.id.productoMensual).findViewById(R.id.tvDescFacturacion)).getText().toString());

        // With no purchase set on the billing client, subscribing must leave the normal content
        // shown and the premium-ok layout hidden, with no acknowledged token and no dialog.
        activity.findViewById(R.id.btnSuscribirse).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyContentPremium).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lyContentPremiumOk).getVisibility());
        assertFalse(AccountSession.isPremiumAccount());
        assertTrue(BillingClient.getAcknowledgedTokens().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());

        // A purchase the store reports is checked by the backend, which finds it not valid.
        BillingClient.setPurchase(new Purchase("{\"productId\":\"sus_mensual\",\"purchaseToken\":\"tok32\"}", ""));
        try {
            activity.findViewById(R.id.productoMensual).performClick();
            // Waits up to about ten seconds, idling the looper and sleeping 20 ms per pass, for
            // the backend check to answer with a dialog.
            for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        } finally {
            // Cleared in finally so the stored purchase does not carry into other tests, even when
            // the click or the wait throws.
            BillingClient.setPurchase(null);
        }
        // The shown dialog is the only visible outcome: premium stays off and the token tok32 is
        // not acknowledged.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyContentPremium).getVisibility());
        assertFalse(AccountSession.isPremiumAccount());
        assertTrue(BillingClient.getAcknowledgedTokens().isEmpty());
    }

    /**
     * Reads the price text inside one product row. productView is the row's id, and both rows
     * share the price view id.
     */
    private static String price(SuscripcionPremiumActivity activity, int productView) {
        return ((TextView) activity.findViewById(productView).findViewById(R.id.tvPrecioProducto)).getText().toString();
    }
}
