/*
 * Adapter between Volley's listener interfaces and two abstract hooks: successes pass straight to
 * onSuccess, and every failure is turned into an ErrorPeticion before onError. parseServerError is
 * tried first and builds the error from the HTTP status and body whenever a response is attached.
 * Only when there is no response, or its charset cannot be decoded, does buildError classify the
 * failure as a timeout, connection or generic request error.
 */
package app.request;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.renletra.framework.peticiones.excepciones.ErrorPeticion;

import java.io.UnsupportedEncodingException;

/**
 * Parsea automáticamente los errores en una {@link ErrorPeticion} y
 * las respuestas correctas a {@code T}
 */
public abstract class RequestCallback<T> implements Response.Listener<T>, Response.ErrorListener {

    @Override
    public void onResponse(T response) {
        onSuccess(response);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Server details take priority over the generic classification because they carry the real
        // status and body.
        ErrorPeticion resourceError = parseServerError(volleyError);
        if (resourceError == null) {
            resourceError = buildError(volleyError);
        }
        onError(resourceError);
    }

    /**
     * La petición se ha completado correctamente.
     *
     * @param response cuerpo de la respuesta
     */
    protected abstract void onSuccess(T response);

    /**
     * La petición no ha podido ser completada.
     *
     * @param error error ocurrido
     */
    protected abstract void onError(ErrorPeticion error);

    private ErrorPeticion buildError(VolleyError volleyError) {
        String code;
        String description;
        int statusCode = 0;
        String body = null;
        // Body decoding is best effort: with no response or an unknown charset, body stays null.
        if (volleyError.networkResponse != null
                && volleyError.networkResponse.data != null) {
            try {
                body = new String(
                        volleyError.networkResponse.data,
                        HttpHeaderParser.parseCharset(volleyError.networkResponse.headers));
            } catch (UnsupportedEncodingException e) {
            }
        }
        // A timeout reports status 408; the other kinds keep statusCode 0.
        if (volleyError instanceof TimeoutError) {
            code = "timeout";
            statusCode = 408;
            description = "Error de timeout [" + volleyError.getNetworkTimeMs() + "";
        } else if (volleyError instanceof NetworkError) {
            code = "error_conexion";
            description = "Error en la conexión (" + volleyError.getClass().getName() + ")";
        } else {
            code = "error_peticion";
            description = "Error en la petición";
        }
        // The throw and immediate catch hand the newly built ErrorPeticion back as the result.
        try {
            throw new ErrorPeticion(code, description, statusCode, body, volleyError);
        } catch (ErrorPeticion errorPeticion) {
            return errorPeticion;
        }
    }

    private ErrorPeticion parseServerError(VolleyError volleyError) {
        ErrorPeticion error = null;
        NetworkResponse networkResponse = volleyError.networkResponse;
        if (networkResponse != null) {
            int statusCode = networkResponse.statusCode;
            String res;
            try {
                // With a response present, any status code, even a 2xx one, produces an error
                // built from the status and the decoded text.
                res = new String(networkResponse.data,
                        HttpHeaderParser.parseCharset(networkResponse.headers));
                try {
                    throw new ErrorPeticion(statusCode, res, volleyError);
                } catch (ErrorPeticion petition) {
                    error = petition;
                }
            } catch (UnsupportedEncodingException uee) {
            }
        }
        return error;
    }

}
