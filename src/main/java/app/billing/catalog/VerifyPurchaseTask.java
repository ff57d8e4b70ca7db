/*
 * Verifies one purchase through app.api.subscriptions.VerifyPurchaseTask, passing its token and
 * SKU, then acknowledges it with the billing client if it has not been acknowledged yet. The
 * instance registers itself as the inner task's success and error listener, so an inner failure
 * fails this process and an inner success moves on to onSuccess.
 */
package app.billing.catalog;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import app.billing.BillingManager;
import app.process.chain.BaseProcess;
import app.process.chain.ErrorListener;
import app.process.chain.SuccessListener;

public class VerifyPurchaseTask extends BaseProcess<Void> implements SuccessListener<Void>, ErrorListener
{
    private BillingClient billingClient;
    private Context context;
    private Purchase purchase;

    public VerifyPurchaseTask(Context context, BillingClient billingClient, Purchase purchase)
    {
        this.context = context;
        this.billingClient = billingClient;
        this.purchase = purchase;
    }

    @Override
    public void onError(Throwable throwable) {
        this.fail(throwable);
    }

    @Override
    protected void doProcess()
    {
        String purchaseToken = this.purchase.getPurchaseToken();
        String contentId = this.purchase.getSku();
        // The fully qualified name is needed because this class shares its simple name with the
        // API task it starts.
        BaseProcess<Void> process = new app.api.subscriptions.VerifyPurchaseTask(this.context, purchaseToken, contentId);
        process.registerSuccess(this);
        process.registerError(this);
        process.start();

    }

    @Override
    public void onSuccess(Void response)
    {
        // An already acknowledged purchase succeeds at once; otherwise success waits for the
        // acknowledgement callback.
        if (!this.purchase.isAcknowledged())
        {
            Log.d(BillingManager.TAG, "Purchase no reconocido");
            AcknowledgePurchaseParams.Builder consumeParams = AcknowledgePurchaseParams.newBuilder();
            consumeParams.setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams params = consumeParams.build();
            billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {

                @Override
                public void onAcknowledgePurchaseResponse(BillingResult result)
                {
                    int responseCode = result.getResponseCode();
                    Log.d(BillingManager.TAG, "Purchase response (" + responseCode + ") - " + result.getDebugMessage());
                    // Succeeds whatever the response code is; a failed acknowledgement is only
                    // logged with its code and debug message.
                    VerifyPurchaseTask.this.succeed(null);
                }
            });
        }
        else
        {
            Log.d(BillingManager.TAG, "Purchase reconocido");
            this.succeed(null);
        }
    }
}
