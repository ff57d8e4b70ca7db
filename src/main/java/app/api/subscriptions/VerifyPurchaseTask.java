/*
 * Asks the subscriptions service, through an authenticated POST to "verify", to check a purchase
 * given by its token and skuId. The process fails with the API error, or succeeds with no value
 * once the service accepts the request.
 */
package app.api.subscriptions;

import android.content.Context;

import torraria.rapbattle.api.errores.ErrorPeticionApi;

import app.process.chain.BaseProcess;

import app.servicio.Servicio;
import app.servicio.peticion.PeticionAutenticada;
import app.servicio.peticion.PeticionCloudFunction;
import app.servicio.peticion.PeticionListener;
import app.request.HttpMethod;

import java.util.HashMap;
import java.util.Map;

public class VerifyPurchaseTask extends BaseProcess<Void> {
    private Context context;
    private final String token;
    private final String skuId;

    public VerifyPurchaseTask(Context context, String token, String skuId) {
        this.context = context;
        this.token = token;
        this.skuId = skuId;
    }

    @Override
    protected void doProcess() {
        // The JSON body carries the constructor values as given, under the keys "token" and
        // "skuId". Null values are put into the map unchanged.
        Map<String, String> request = new HashMap<>();
        request.put("token", this.token);
        request.put("skuId", this.skuId);

        PeticionCloudFunction peticionApi = new PeticionCloudFunction(Servicio.SUSCRIPCIONES, "verify");

        PeticionAutenticada<Void> requestAuthenticated = new PeticionAutenticada<>(HttpMethod.POST, peticionApi, Void.class, new PeticionListener<Void>() {
            @Override
            protected void onApiError(ErrorPeticionApi error) {
                VerifyPurchaseTask.this.fail(error);
            }

            @Override
            protected void onSuccess(Void response) {
                // Completes with null rather than the response, so anything chained on this
                // process receives no result value.
                VerifyPurchaseTask.this.succeed(null);
            }
        });

        requestAuthenticated.setBody(request);
        requestAuthenticated.send(context);
    }
}
