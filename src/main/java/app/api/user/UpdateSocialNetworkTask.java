/*
 * Sets one social network entry on the signed-in user's profile with an authenticated PUT to
 * "/me/redesSociales". The code and value given to the constructor are sent in the body. The
 * process succeeds or fails according to the API response.
 */
package app.api.user;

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

public class UpdateSocialNetworkTask extends BaseProcess<Void> {
    private Context context;
    private final String socialCode;
    private final String socialValue;

    public UpdateSocialNetworkTask(Context context, String socialCode, String socialValue) {
        this.context = context;
        this.socialCode = socialCode;
        this.socialValue = socialValue;
    }

    @Override
    protected void doProcess() {
        // The server-side field names are "codigoRS" for the network code and "valorRS" for its
        // value. Renaming these keys changes what the service receives.
        Map<String, String> request = new HashMap<>();
        request.put("codigoRS", socialCode);
        request.put("valorRS", socialValue);

        PeticionCloudFunction peticionApi = new PeticionCloudFunction(Servicio.USUARIOS, "/me/redesSociales");
        PeticionAutenticada<Void> requestAut = new PeticionAutenticada<>(HttpMethod.PUT, peticionApi, Void.class, new PeticionListener<Void>() {
            @Override
            protected void onApiError(ErrorPeticionApi error) {
                UpdateSocialNetworkTask.this.fail(error);
            }

            @Override
            protected void onSuccess(Void response) {
                UpdateSocialNetworkTask.this.succeed(response);
            }
        });
        // The body has to be attached before send, because send starts the request with whatever
        // body is set at that point.
        requestAut.setBody(request);
        requestAut.send(context);
    }
}
