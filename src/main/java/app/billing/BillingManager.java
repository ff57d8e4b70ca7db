/*
 * Singleton around the Play Billing client: init must run before getInstance, and startConnection
 * marks the manager connected on a zero setup code and asks each BillingCallback to refresh
 * purchases. queryPurchases maps registered product ids and current offer codes to ProductTypes
 * and returns a ProductLoader whose products are cached by type. Purchase updates go to each
 * PurchaseListener, then every purchase is verified and the subscription reloaded, with outcomes
 * reported as onBillingError codes.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import app.account.AccountSession;
import app.account.UserDataLoader;
import app.billing.catalog.ProductLoader;
import app.billing.catalog.VerifyPurchaseTask;
import app.billing.offers.Oferta;
import app.billing.offers.OfertasManager;
import app.billing.offers.ProductOffer;
import app.billing.product.Product;
import app.billing.product.ProductType;
import app.logging.Logger;
import app.modelo.usuario.Usuario;
import app.process.chain.BaseProcess;
import app.process.chain.EmptyProcess;
import app.process.chain.Process;
import app.process.chain.SuccessListener;
import torraria.rapbattle.aplicacion.RoostfyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager
{
    /**
     * Log tag shared with VerifyPurchaseTask, which also logs under BillingManager.TAG.
     */
    public static final String TAG = "g.a.m.c.g";
    /**
     * Volatile so the unsynchronized null check in getInstance sees an instance that init
     * published on another thread.
     */
    private static volatile BillingManager instance;
    private boolean connected = false;
    /**
     * Product ids registered per type through putProductId; queryPurchases inverts this map to
     * resolve codes back to types.
     */
    private HashMap<ProductType, String> productIds = new HashMap<>();
    /**
     * Loaded products cached by type, so it holds one product per type with the latest stored one
     * winning; it is cleared when the billing service disconnects.
     */
    private HashMap<ProductType, Product> purchasesByKey = new HashMap<>();
    private List<PurchaseListener> stateListeners = new ArrayList<>();
    private List<BillingCallback> purchaseListeners = new ArrayList<>();
    private final BillingClient billingClient;

    private BillingManager(Context context)
    {
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        BillingManager manager = this;
        // The client reports every purchase result through this listener, so all purchase flows
        // end in onPurchasesUpdated.
        builder.setListener((billingResult, purchases) -> {
            manager.onPurchasesUpdated(billingResult, purchases);
        });
        builder.enablePendingPurchases();
        billingClient = builder.build();
    }

    /**
     * Without a current AccountSession the purchase is not verified and listeners get code 6;
     * otherwise a verification task is chained to a reload of the user's subscription, listeners
     * get code 6 if verification fails, and they get code 0 when the reload finishes, whether it
     * succeeded or failed.
     */
    private void handlePurchase(Purchase purchase)
    {
        AccountSession usuario = AccountSession.getCurrent();
        if(usuario != null)
        {
            Context appContext = RoostfyApplication.getInstance().getAppContext();
            // Verify and store the purchase token, then reload the account data
            BaseProcess process = new VerifyPurchaseTask(appContext, billingClient, purchase);
            process.registerError(e -> {
                Log.e(TAG, "Error proceso verificar y guardar token", e);
                notifyError(6);
            });
            Process subscription = UserDataLoader.loadSubscription(appContext);
            process.chain(subscription, true);
            subscription.addSuccessListener((SuccessListener<Usuario>) u -> {
                notifyError(0);
            }).addErrorListener((e) -> {
                Log.e(TAG, "Error proceso get datos cuenta", e);
                notifyError(0);
            }).start();
        }
        else
        {
            Log.e(TAG, "Error no esta logueado");
            notifyError(6);
        }
    }

    private void storePurchase(Product product)
    {
        ProductType prodType = product.getType();
        purchasesByKey.put(prodType, product);
    }

    /**
     * Never creates the instance: before init has run this throws IllegalStateException, so init
     * must come first.
     */
    public static BillingManager getInstance()
    {
        if(instance == null)
        {
            synchronized (BillingManager.class)
            {
                if(instance == null)
                {
                    throw new IllegalStateException("Gestor no inicializado");
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a new manager with a new billing client and replaces any earlier instance,
     * along with its listeners and cached data.
     */
    public static void init(Context context)
    {
        synchronized (BillingManager.class)
        {
            instance = new BillingManager(context);
        }
    }

    /**
     * Forwards a numeric code to each state listener's onBillingError; besides billing response
     * codes, handlePurchase sends 0 and 6.
     */
    private void notifyError(int responseCode)
    {
        for (int i = 0; i < stateListeners.size(); i++)
        {
            stateListeners.get(i).onBillingError(responseCode);
        }
    }

    private void notifyPurchases(List<Purchase> purchases)
    {
        for(int i=0; i< stateListeners.size(); i++)
        {
            stateListeners.get(i).onPurchasesUpdated(purchases);
        }
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        int responseCode = billingResult.getResponseCode();
        // 0: OK, 1: cancelled by the user
        if(responseCode == 0)
        {
            // A success code with a null list is ignored; otherwise listeners see the whole list
            // before each purchase is handled one by one.
            if (purchases != null)
            {
                notifyPurchases(purchases);
                for (Purchase purchase : purchases)
                {
                    handlePurchase(purchase);
                }
            }
        }
        else if (responseCode == 1)
        {
            Logger.instance.debugMessage(TAG, "Cancelada por el usuario");
            notifyError(responseCode);
        }
        else
        {
            // Any other code, for example 2, is logged and passed unchanged to onBillingError.
            Logger.instance.debugMessage(TAG, "Desconocido");
            notifyError(responseCode);
        }
    }

    private void storePurchases(Product[] purchases)
    {
        for(Product purchase : purchases)
        {
            storePurchase(purchase);
        }
    }

    public void removeStateListener(PurchaseListener listener)
    {
        stateListeners.remove(listener);
    }

    public void putProductId(ProductType productType, String productId)
    {
        productIds.put(productType, productId);
    }

    /**
     * Returns an EmptyProcess when not connected; otherwise it returns a ProductLoader that is not
     * started here, whose success stores each product by its type and whose error is only logged.
     */
    public BaseProcess<Product[]> queryPurchases()
    {
        if(!isConnected())
        {
            return new EmptyProcess<>();
        }
        // Map every product code, including those of the current offer, to its type
        HashMap<String, ProductType> map = new HashMap<>();
        // Inverts productIds so codes map to types: {A -> "x", B -> "y"} becomes {"x" -> A, "y" ->
        // B}; if two types share a code, the type seen later wins.
        for(ProductType productType : productIds.keySet())
        {
            map.put(productIds.get(productType), productType);
        }
        Oferta offer = OfertasManager.instance.getCurrentOffer();
        if (offer != null)
        {
            Map<ProductType, ProductOffer> offerProducts = offer.getProducts();
            for (ProductType productType : offerProducts.keySet())
            {
                ProductOffer productOffer = offerProducts.get(productType);
                if (productOffer != null)
                {
                    // An offer code equal to a registered id replaces that id's type in the map.
                    map.put(productOffer.getProductCode(), productType);
                }
            }
        }
        ProductLoader productLoader = new ProductLoader(billingClient, map);
        BillingManager manager = this;
        productLoader.registerSuccess((SuccessListener<Product[]>) p -> {
            manager.storePurchases(p);
        });
        productLoader.registerError(e -> {
            Logger.instance.errorException(TAG, e);
        });
        return productLoader;
    }

    public String getProductId(ProductType productType)
    {
        return productIds.get(productType);
    }

    public Product getPurchase(ProductType productType)
    {
        return purchasesByKey.get(productType);
    }

    public boolean isConnected()
    {
        return connected;
    }

    /**
     * The result of launchBillingFlow is not checked here; the purchase outcome arrives later
     * through onPurchasesUpdated.
     */
    public void launchPurchaseFlow(Activity activity, SkuDetails skuDetails, String obfuscatedId)
    {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(skuDetails);
        builder.setObfuscatedAccountId(obfuscatedId);
        BillingFlowParams flowParams = builder.build();
        billingClient.launchBillingFlow(activity, flowParams);
    }

    public void addPurchaseListener(BillingCallback listener)
    {
        purchaseListeners.add(listener);
    }

    public void addStateListener(PurchaseListener listener)
    {
        stateListeners.add(listener);
    }

    public void startConnection()
    {
        billingClient.startConnection(new PurchasesListener());
    }

    public void removePurchaseListener(BillingCallback listener)
    {
        purchaseListeners.remove(listener);
    }

    private final class PurchasesListener implements BillingClientStateListener
    {

        private void notifyAllReady()
        {
            for (int i = 0; i < purchaseListeners.size(); i++)
            {
                purchaseListeners.get(i).refreshPurchases();
            }
        }

        @Override
        public void onBillingServiceDisconnected()
        {
            // Cached purchases are dropped, so getPurchase returns null until queryPurchases runs
            // again on a new connection.
            connected = false;
            purchasesByKey.clear();
            for (int i = 0; i < purchaseListeners.size(); i++)
            {
                purchaseListeners.get(i).onDisconnected();
            }
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult)
        {
            // Any non-zero setup result leaves connected false and notifies nobody, so
            // queryPurchases keeps returning an EmptyProcess.
            if(billingResult.getResponseCode() == 0)
            {
                connected = true;
                notifyAllReady();
            }
        }
    }
}
