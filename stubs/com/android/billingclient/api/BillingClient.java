// Stands in for Play Billing's com.android.billingclient.api.BillingClient (SkuDetails era). It
// connects, describes every product it is asked about, and answers purchase attempts unpaid
// (USER_CANCELED) unless a test's own call has set a purchase of that product with setPurchase;
// acknowledgements are recorded. Results come on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    private static final Map<String, Purchase> PURCHASES = new HashMap<>();
    private static final List<String> ACKNOWLEDGED = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test use: the store reports this purchase when its product is bought (null clears all). */
    public static synchronized void setPurchase(Purchase purchase) {
        if (purchase == null) PURCHASES.clear();
        else PURCHASES.put(purchase.getSku(), purchase);
    }

    /** Test use: the purchase tokens acknowledged so far. */
    public static synchronized List<String> getAcknowledgedTokens() {
        return new ArrayList<>(ACKNOWLEDGED);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup always succeeds here without contacting Google Play, and
        // onBillingServiceDisconnected is never called.
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                // Any product id gets fixed-price details here, while Play Billing answers only
                // products set up in the Play Console.
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType())
                        .put("title", sku).put("description", sku).put("price", "1,99 €")
                        .put("price_amount_micros", 1990000L).put("price_currency_code", "EUR").toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    /**
     * No purchase screen opens here, and the listener gets the result at once.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase;
        synchronized (BillingClient.class) {
            purchase = PURCHASES.get(params.skuDetails.getSku());
        }
        BillingResult result = purchase != null ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.USER_CANCELED, "No payment was made");
        main.post(() -> listener.onPurchasesUpdated(result, purchase != null ? Collections.singletonList(purchase) : null));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        synchronized (BillingClient.class) {
            ACKNOWLEDGED.add(params.getPurchaseToken());
        }
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, while in Play Billing build() throws unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }
}
